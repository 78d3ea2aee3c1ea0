/*
 * Drives a schedule screen made of a one-day-per-page ViewPager and a week strip, and keeps the
 * two in step. The constructor opens the guide and app database sessions, builds the pager with
 * its adapter, and builds a date query from the fragment arguments. refreshDates runs that query,
 * hands the resulting day list to both the adapter and the week strip, and switches between the
 * pager and the empty view. Picking a day in the week strip goes through onDateSelected to
 * setDate, which moves the pager and stores the last viewed day. Event-bus "now" messages jump the
 * pager to the current day.
 */
package com.sydato.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.fragment.ScheduleContainerFragment;
import com.sydato.android.controller.Now;
import com.sydato.android.controller.SchedulePagerListener;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.network.DatesWithEventsQuery;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.ui.adapter.SchedulePagerAdapter;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.ScheduleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;

public class ScheduleContainerFragmentView implements WeekContainerView.Listener {

    /**
     * Explicit request for the current day: jumps to it, or shows a toast when the event has
     * already ended or not yet started.
     */
    public void onEventMainThread(Now.ShowNowDateExplicit never) {
        showNowOrToast();
    }

    /**
     * Implicit request: the same jump, but the outside-the-event cases are silently ignored.
     */
    public void onEventMainThread(Now.ShowNowDateImplicit automatic) {
        showNowNothing();
    }

    private final DaoSession guideSession;
    private final com.sydato.android.DaoSession guidebookSession;
    private final DateTimeZone timeZone;
    private final ViewPager viewPager;
    private final Guide guide;
    private final Activity activity;
    /**
     * Static, so all instances share it; each constructor overwrites it with the application
     * context, which setDate uses to store the last viewed day.
     */
    private static Context context;

    public final View emptyView;
    private final WeekContainerView weekContainerView;
    /**
     * Null until refreshDates runs; getDateFromPagePosition and showNow read it by pager page
     * index.
     */
    private List<LocalDate> dates;
    private final ScheduleContainerFragment fragment;

    private SchedulePagerAdapter adapter;
    private DatesWithEventsQuery query;
    private final String scheduleGbUrl;

    /**
     * Static DateUtils format flags, rebuilt by setUpDateFlags in each constructor, so the last
     * instance built wins.
     */
    private static int flags;

    public ScheduleContainerFragmentView(View rootView, ScheduleContainerFragment fragment, AppCompatActivity activity) {
        this.fragment = fragment;
        guide = fragment.getGuide();
        guideSession = guide.getDatabase(activity).getSession();
        guidebookSession = new GuidebookDatabase(activity).newAppSession();
        timeZone = guide.getSummary().dateTimeZone;

        final Bundle args = fragment.getArguments();
        adapter = new SchedulePagerAdapter(fragment);
        viewPager = initViewPager(rootView, adapter, fragment);
        emptyView = rootView.findViewById(R.id.empty);

        scheduleGbUrl = guide.getSummary().gbUrlSchedule;
        this.activity = activity;

        // The query has to exist before refreshDates, which reads this field rather than taking a
        // query argument.
        query = initQuery(args);

        context = activity.getApplicationContext();

        weekContainerView = (WeekContainerView) rootView.findViewById(R.id.weekContainerView);
        weekContainerView.setWeekViewListener(this);

        setUpDateFlags();

        initAddButton(rootView);
    }

    /**
     * indexOf gives a negative value for a day the adapter does not hold, and the pager then falls
     * back to page 0. The day is stored as last viewed even in that case.
     */
    public void setDate(LocalDate date) {
        int pos = adapter.indexOf(date);
        viewPager.setCurrentItem(pos < 0 ? 0 : pos);
        ScheduleUtil.setLastViewedDate(context, date, guide.getGuideId());
    }

    /**
     * Converts to a GMT calendar so it matches the calendars the week strip received from
     * localDatesToGMTCalendars. A null day leaves the strip's selection unchanged.
     */
    public void setWeekViewSelectedDate(LocalDate LocalDate) {
        if (LocalDate != null) {
            Calendar gMTCalendar = DateUtil.localDateToGMTCalendar(LocalDate);
            weekContainerView.setSelectedDate(gMTCalendar, false);
        }
    }

    /**
     * Returns null when dates is unloaded, empty, or too short. For example, with three dates,
     * index 3 gives null.
     */
    public LocalDate getDateFromPagePosition(int pageIndex) {
        if(dates != null && !dates.isEmpty() && dates.size() > pageIndex) {
            return dates.get(pageIndex);
        } else {
            return null;
        }
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        // Reads the week strip's GMT calendar in a UTC chronology so the millis map back to the
        // same calendar day instead of shifting by the device's offset.
        setDate(new LocalDate(calendar.getTimeInMillis(), ISOChronology.getInstanceUTC()));
    }

    /**
     * Only rebuilds the query, for example after the track arguments change. The shown days stay
     * the same until refreshDates runs again.
     */
    public void refreshQuery() {
        query = initQuery(fragment.getArguments());
    }

    /**
     * Runs in a fixed order: adapter, then week strip, then the strip's selection taken from the
     * current pager page, then the empty view. The empty view reads the adapter count, so it must
     * come after setDates.
     */
    public void refreshDates() {
        dates = initDates(guideSession, guidebookSession,
                fragment.getArguments());
        adapter.setDates(dates);
        weekContainerView.setDates(DateUtil.localDatesToGMTCalendars(dates));
        setWeekViewSelectedDate(getDateFromPagePosition(viewPager.getCurrentItem()));
        refreshEmptyView();
    }

    /**
     * The new adapter gets no dates here; refreshDates is what supplies them.
     */
    public void refreshViewPagerAdapter(ScheduleContainerFragment fragment) {
        adapter = new SchedulePagerAdapter(fragment);
        viewPager.setAdapter(adapter);
    }

    public boolean isEventHappening() {
        return ScheduleUtil.isEventHappening(dates, timeZone);
    }

    /**
     * Short weekday and month formatting, with the year added only when the guide's start and end
     * years differ. If there is no start date, calendar1 keeps the current time, so the end year
     * is compared with this year. With no end date, the year is never added.
     */
    private void setUpDateFlags() {
        flags = (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH
                | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
        if (guide.getSummary().hasEndDate()) {
            GregorianCalendar calendar1 = new GregorianCalendar();
            if (guide.getSummary().hasStartDate()) {
                calendar1.setTime(guide.getSummary().startDate);
            }
            GregorianCalendar calendar2 = new GregorianCalendar();
            calendar2.setTime(guide.getSummary().endDate);

            // Check to see if it multiple years
            if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
        }
    }

    private void refreshEmptyView() {
        // A count of zero hides the pager and shows the empty view, which holds the add button.
        if (adapter.getCount() == 0) {
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showNowOrToast() {
        try {
            showNow();
        } catch (Now.AfterEventException e) {
            Toast.makeText(activity, R.string.NOW_AFTER_EVENT, Toast.LENGTH_LONG).show();
        } catch (Now.BeforeEventException e) {
            Toast.makeText(activity, R.string.NOW_BEFORE_EVENT, Toast.LENGTH_LONG).show();
        }
    }

    private void showNowNothing() {
        try {
            showNow();
        } catch (Now.AfterEventException | Now.BeforeEventException e) { /* no-op */ }
    }

    private void showNow() {
        // showNow has no throws clause, so the Now exceptions its callers catch are unchecked and
        // come out of these calls. dates must already be loaded.
        int position = ScheduleUtil.getNowPosition(dates, timeZone);
        viewPager.setCurrentItem(position);
        Now.showNowTime(dates.get(position));
    }

    private void initAddButton(View rootView) {
        // The add button sits inside the empty view and is hidden when the guide has no schedule
        // URL.
        View button = rootView.findViewById(R.id.empty).findViewById(R.id.add);
        button.setVisibility(scheduleGbUrl == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(addListener);
    }

    /**
     * When the arguments enable the My Schedule toggle, the tap switches to the full schedule.
     * Otherwise it opens the guide's schedule URL.
     */
    private final View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle args = fragment.getArguments();

            if (ScheduleUtil.enableMyScheduleToggle(args)) {
                fragment.showFullSchedule();
            } else {
                UriLauncher.launch(scheduleGbUrl, activity);
            }
        }
    };

    private ViewPager initViewPager(View rootView, PagerAdapter adapter, ScheduleContainerFragment fragment) {
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        // Adds a gap between pages, sized from a dimension resource and filled with the list
        // margin drawable.
        viewPager.setPageMargin(rootView.getContext().getResources().getDimensionPixelOffset(R.dimen.view_pager_fragment_margin));
        viewPager.setPageMarginDrawable(R.drawable.list_margin);
        viewPager.setAdapter(adapter);
        // Page changes go to a SchedulePagerListener built from the fragment.
        viewPager.setOnPageChangeListener(new SchedulePagerListener(fragment));

        return viewPager;
    }

    private List<LocalDate> initDates(DaoSession session,
			com.sydato.android.DaoSession guidebookSession, Bundle args) {
		// The returned set is copied into a list in the set's iteration order, and that order
		// becomes the page order.
		Set<LocalDate> dates = executeQuery(query, session, guidebookSession, args);
		return new ArrayList<>(dates);
    }

    private DatesWithEventsQuery initQuery(Bundle args) {
		long[] trackIds = ScheduleUtil.getTracks(args);
		return new DatesWithEventsQuery(4, trackIds);
    }

    private Set<LocalDate> executeQuery(DatesWithEventsQuery query, DaoSession session,
			com.sydato.android.DaoSession guidebookSession, Bundle args) {
		// In attending mode, only days with events in the user's schedule for this guide are
		// returned. Otherwise every day with guide events is returned.
		return ScheduleUtil.isAttending(args)
			? query.getAttending(session.getGuideEventDao(), guidebookSession.getMyScheduleItemDao(), guide.getGuideId())
			: query.getAll(session.getGuideEventDao());
    }
}
