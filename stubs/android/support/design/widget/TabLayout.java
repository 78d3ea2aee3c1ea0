// Stand-in for the design library's TabLayout (android.support.design.widget, not on Maven
// Central): a scrollable row of text tabs, one per page of a ViewPager, kept in step with it both
// ways; the selected tab's label is opaque, the others faded, in the text colour of the layout's
// own theme (android:theme).
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mSelectedTab;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes one tab per page of the pager's adapter, titled with its page titles. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        mPagerAdapter.registerDataSetObserver(mAdapterObserver);
        // Each call adds another listener and keeps the earlier ones. The library replaces the one
        // it added before.
        viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        mTabs.clear();
        mStrip.removeAllViews();
        mSelectedTab = null;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            Tab tab = new Tab(i, mPagerAdapter.getPageTitle(i));
            mTabs.add(tab);
            mStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (!mTabs.isEmpty()) {
            selectTab(mTabs.get(Math.min(mViewPager.getCurrentItem(), mTabs.size() - 1)));
        }
    }

    /** The tab at the index, or null. */
    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.mPosition : -1;
    }

    void selectTab(Tab tab) {
        if (mSelectedTab != tab) {
            if (mSelectedTab != null) {
                mSelectedTab.mView.setSelected(false);
                mSelectedTab.mView.setAlpha(0.6f);
            }
            mSelectedTab = tab;
            tab.mView.setSelected(true);
            tab.mView.setAlpha(1f);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
    }

    public final class Tab {
        final int mPosition;
        final TextView mView;

        Tab(int position, CharSequence text) {
            mPosition = position;
            mView = new TextView(getContext());
            mView.setText(text);
            mView.setGravity(Gravity.CENTER);
            mView.setAlpha(0.6f);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        /** Makes this the selected tab and turns the pager to its page. */
        public void select() {
            selectTab(this);
        }
    }

    /** Selects the tab of the page that the pager turns to. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout mTabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayout = tabLayout;
        }

        /**
         * The library also moves the selection indicator while a page scrolls; nothing happens
         * here.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = mTabLayout.getTabAt(position);
            if (tab != null) {
                mTabLayout.selectTab(tab);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
