/*
 * Container for a guide's schedule pages. The arguments bundle holds the shared state:
 * ARG_ATTENDING chooses between My Schedule and the full schedule, and the guide id, when present,
 * chooses the guide. onCreateView makes sure arguments exist and seeds ARG_ATTENDING from the
 * stored per-guide preference. It then builds a ScheduleContainerFragmentView, which stays
 * subscribed to the EventBus until onDestroy, and picks the first date to show. The menu toggle
 * writes the new mode to both the arguments and the preference before refreshing the view and
 * rebuilding the menu.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.controller.Now;
import com.sydato.android.model.GuideParams;
import com.sydato.android.network.ScheduleConnectionsRequest;
import com.sydato.android.ui.view.ScheduleContainerFragmentView;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.event.EventBus;

import org.joda.time.LocalDate;

/**
 * A guide's schedule module: a page per day with sessions under a week strip, all sessions or only
 * My Schedule's. It opens on today while the event is on, else on the day last viewed. The menu
 * jumps to now and switches between the full schedule and My Schedule.
 */
public class ScheduleContainerFragment extends ModuleFragment {

    /**
     * When this key is absent, GlobalsUtil.GUIDE is used as the guide.
     */
    private static final String ARG_GUIDE_ID = "guideId";

    /**
     * Null until onCreateView runs, which is why onDestroy checks it.
     */
    private ScheduleContainerFragmentView view;

    /**
     * The guide named by the arguments' "guideId", else the open guide.
     */
    public static Guide getGuide(Bundle args) {
        // Both null arguments and a missing key fall back to the open guide.
        return args != null && args.containsKey(ARG_GUIDE_ID) ? new GuideParams(args).getGuide() : GlobalsUtil.GUIDE;
    }

    public Guide getGuide() {
        return getGuide(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creating the bundle here gives the putBoolean calls below and in showSchedule a bundle
        // to write into.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        int guideId = getGuide().getGuideId();
        // Only filled when absent, so a mode passed by the caller, or one already saved in the
        // arguments, wins over the stored preference.
        if (!getArguments().containsKey(ScheduleUtil.ARG_ATTENDING)) {
            getArguments().putBoolean(ScheduleUtil.ARG_ATTENDING, ScheduleUtil.getShowMySchedule(getActivity(), guideId));
        }

        View root = inflater.inflate(R.layout.fragment_schedule_container, container, false);
        view = new ScheduleContainerFragmentView(root, this, (AppCompatActivity) getActivity());
        // Registered before the posts below so the view is already subscribed when
        // ShowNowDateImplicit is sent.
        EventBus.getDefault().register(view);
        view.refreshDates();

        LocalDate lastViewed = ScheduleUtil.getLastViewedDate(getActivity(), guideId);
        // A running event takes precedence over the last viewed day. With neither, the view stays
        // on whatever date refreshDates chose.
        if (view.isEventHappening()) {
            EventBus.getDefault().post(new Now.ShowNowDateImplicit());
        } else if (lastViewed != null) {
            view.setDate(lastViewed);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued on every resume, so returning to the screen requests the guide's connections
        // again.
        new ScheduleConnectionsRequest(getActivity().getApplicationContext(), getGuide()).queue();
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            EventBus.getDefault().unregister(view);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The toggle's label names the mode it switches to: in My Schedule it reads Full schedule,
        // otherwise My Schedule. showSchedule invalidates the menu so the label is rebuilt after
        // each switch.
        menu.add(Menu.NONE, R.id.schedule_now, Menu.NONE, R.string.NOW);
        menu.add(Menu.NONE, R.id.schedule_toggle, Menu.NONE,
                ScheduleUtil.isAttending(getArguments()) ? R.string.FULL_SCHEDULE : R.string.MY_SCHEDULE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.schedule_now) {
            EventBus.getDefault().post(new Now.ShowNowDateExplicit());
            return true;
        } else if (item.getItemId() == R.id.schedule_toggle) {
            showSchedule(!ScheduleUtil.isAttending(getArguments()));
            return true;
        }
        // Other items are reported as unhandled, so other menu handlers can still take them.
        return false;
    }

    /**
     * Leaves My Schedule for the full schedule.
     */
    public void showFullSchedule() {
        showSchedule(false);
    }

    /**
     * Shows the week strip on the day paged to, and remembers the day.
     */
    public void onPageSelected(int position) {
        // The week strip is updated even for a null date, but only a real date is saved as the
        // last viewed day.
        LocalDate date = view.getDateFromPagePosition(position);
        view.setWeekViewSelectedDate(date);
        if (date != null) {
            ScheduleUtil.setLastViewedDate(getActivity(), date, getGuide().getGuideId());
        }
    }

    /**
     * The argument and the preference are written before the view refreshes its query, pager and
     * dates. The menu is invalidated last, so the toggle label is built from the new value.
     */
    private void showSchedule(boolean mySchedule) {
        getArguments().putBoolean(ScheduleUtil.ARG_ATTENDING, mySchedule);
        ScheduleUtil.setShowMySchedule(getActivity(), mySchedule, getGuide().getGuideId());
        view.refreshQuery();
        view.refreshViewPagerAdapter(this);
        view.refreshDates();
        getActivity().invalidateOptionsMenu();
    }
}
