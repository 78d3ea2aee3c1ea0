/*
 * Backs a ViewPager with one ScheduleFragment per date, added as child fragments of the container
 * fragment into the pager's view. instantiateItem and destroyItem only queue adds and removes on
 * one transaction, which transaction() starts lazily. finishUpdate commits that transaction at the
 * end of the pager's update pass.
 */
package com.sydato.android.ui.adapter;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.app.fragment.ScheduleContainerFragment;
import com.sydato.android.app.fragment.ScheduleFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * The schedule's pages, one ScheduleFragment per day with sessions, as child fragments of the
 * schedule container.
 */
public class SchedulePagerAdapter extends PagerAdapter {

    private final ScheduleContainerFragment fragment;
    /**
     * setDates keeps the caller's list itself, so later changes to that list show through.
     */
    private List<LocalDate> dates = new ArrayList<>();
    private FragmentTransaction transaction;

    public SchedulePagerAdapter(ScheduleContainerFragment fragment) {
        this.fragment = fragment;
    }

    public void setDates(List<LocalDate> dates) {
        this.dates = dates;
        notifyDataSetChanged();
    }

    /**
     * The page of the date, or -1 when it has no page.
     */
    public int indexOf(LocalDate date) {
        return dates.indexOf(date);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScheduleFragment page = ScheduleFragment.create(dates.get(position), fragment.getGuide(), fragment.getArguments());
        transaction().add(container.getId(), page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().remove((ScheduleFragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Committing now runs the adds at once, so each page's fragment has its view before
            // isViewFromObject compares it. Clearing the field makes the next pass start a new
            // transaction.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ScheduleFragment) object).getView() == view;
    }

    /**
     * A page whose date is gone (the dates changed) is dropped; the others keep their place.
     */
    @Override
    public int getItemPosition(Object object) {
        // Example: dates Mon, Tue, Wed become Tue, Wed. The Mon page gets POSITION_NONE and is
        // destroyed; the Tue page reports 0 and moves to the front.
        int position = dates.indexOf(((ScheduleFragment) object).getDate());
        return position < 0 ? POSITION_NONE : position;
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragment.getChildFragmentManager().beginTransaction();
        }
        return transaction;
    }
}
