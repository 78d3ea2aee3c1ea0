/*
 * Passes each selected page index from a ViewPager straight to the schedule container fragment.
 * Scroll offsets and scroll-state changes are ignored.
 */
package com.sydato.android.controller;

import android.support.v4.view.ViewPager;

import com.sydato.android.app.fragment.ScheduleContainerFragment;

/**
 * Tells the schedule container which day's page the user paged to.
 */
public class SchedulePagerListener implements ViewPager.OnPageChangeListener {

    private final ScheduleContainerFragment fragment;

    public SchedulePagerListener(ScheduleContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
