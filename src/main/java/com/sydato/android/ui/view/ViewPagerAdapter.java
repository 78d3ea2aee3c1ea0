package com.sydato.android.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over a list of pages, each of which makes its own view when the pager shows it.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * One page: makes its view for the container and keeps it while the pager holds it.
     */
    public interface Page {
        View instantiate(Context context, ViewGroup container);

        View getView();

        void destroy();
    }

    private final Context mContext;
    private final List<Page> mPages = new ArrayList<>();

    public ViewPagerAdapter(Context context) {
        mContext = context;
    }

    public void addPage(Page page) {
        mPages.add(page);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position with no page.
     */
    public Page getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = mPages.get(position).instantiate(mContext, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mPages.get(position).destroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
