/*
 * A ViewPager page that inflates its layout into the container without attaching it. It holds the
 * view from instantiate until destroy, after which getView returns null again.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page whose view is inflated from a layout.
 */
public class PageImpl implements ViewPagerAdapter.Page {

    private final int mLayoutResId;
    private View mView;

    public PageImpl(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    @Override
    public View instantiate(Context context, ViewGroup container) {
        mView = LayoutInflater.from(context).inflate(mLayoutResId, container, false);
        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void destroy() {
        mView = null;
    }
}
