/*
 * One day's page of the schedule. create copies the container's arguments and adds the day and the
 * guide id. load queries that day's sessions (only My Schedule's when attending, filtered by
 * tracks) and builds one row per cursor position; a load number ensures only the newest load
 * reaches onLoaded. The fragment listens on the EventBus from onCreate to onDestroy: Refresh
 * reloads, NotifyDataSetChanged redraws and Now shows the now marker. A long press opens an
 * ActionMode whose actions add or remove the checked rows. Adding goes through the conflict check,
 * then the reminder choice, then add, then onScheduleChanged.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.DaoSession;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.controller.Now;
import com.sydato.android.feed.EventsForTrackQuery;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.messaging.event.Event;
import com.sydato.android.model.GuideEventCursor;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.network.ScheduleConnectionsRequest;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.MySchedulesModifier;
import com.sydato.android.persistence.migration.GuideGuideProvider;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;
import com.sydato.android.ui.view.ScheduleFragmentView;
import com.sydato.android.util.Guide;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * One day of the schedule: its sessions (only My Schedule's when the schedule shows that) under
 * their start times. A tap opens a session; a long press starts checking rows to add or remove
 * together. Adding asks about overlaps with My Schedule, then for a reminder.
 */
public class ScheduleFragment extends Fragment {

    /**
     * Reloads every day's rows (after connections or capacities changed).
     */
    public static class Refresh extends Event {
    }

    /**
     * Redraws every day's rows (after My Schedule changed).
     */
    public static class NotifyDataSetChanged extends Event {
    }

    /**
     * A schedule day starts at 4:00, as the schedule's dates do.
     */
    private static final int HOUR_OFFSET = 4;
    /**
     * Holds LocalDate.toString's ISO form, which getDate parses back.
     */
    private static final String ARG_DATE = "date";
    private static final String ARG_GUIDE_ID = "guideId";
    /**
     * Indexed by the position picked in the schedule_reminders list, so that array must have the
     * same number of entries in the same order. For example, the third entry (which == 2) gives a
     * reminder 15 minutes before; 1440 minutes is one day.
     */
    private static final int[] REMINDER_MINUTES = {0, 10, 15, 30, 60, 1440};

    private ScheduleFragmentView view;
    private ScheduleCursorAdapter adapter;
    /**
     * Non-null only while check mode is shown; onDestroyActionMode resets it.
     */
    private ActionMode actionMode;
    /**
     * Counts loads, so that only the latest one's rows are shown when loads overlap.
     */
    private int loads;

    /**
     * The day's page of the guide's schedule, with the schedule's arguments (tracks, My Schedule).
     */
    public static ScheduleFragment create(LocalDate date, Guide guide, Bundle scheduleArgs) {
        // Copied so that adding this page's date and guide id does not change the caller's bundle.
        // Null schedule arguments mean no track filter and the full schedule.
        Bundle args = scheduleArgs == null ? new Bundle() : new Bundle(scheduleArgs);
        args.putString(ARG_DATE, date.toString());
        args.putInt(ARG_GUIDE_ID, guide.getGuideId());
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public LocalDate getDate() {
        return LocalDate.parse(getArguments().getString(ARG_DATE));
    }

    public ScheduleCursorAdapter getAdapter() {
        return adapter;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public boolean isActionModeShown() {
        return actionMode != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so events also arrive while no view
        // exists. The handlers guard against a null view or adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_schedule, container, false);
        view = new ScheduleFragmentView(root, this);
        load();
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // With view null, late load results and Now events are ignored by onLoaded and the Now
        // handler.
        view = null;
        super.onDestroy();
    }

    public void onEventMainThread(Refresh refresh) {
        load();
    }

    public void onEventMainThread(NotifyDataSetChanged notify) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Now now) {
        // Only the page whose date Now reports as pending shows the now marker.
        if (view != null && Now.isNowTimePending(getDate())) {
            view.showNowTime();
        }
    }

    /**
     * Outside check mode a tap opens the session; in it, a tap checks or unchecks the row, and
     * unchecking the last row ends the mode.
     */
    public void actionModeAwareClickLogic(int position) {
        if (actionMode == null) {
            // The adapter's row id is passed as the session id to open.
            startActivity(EventActivity.getIntent(getActivity(), getGuide().getGuideId(), adapter.getItemId(position)));
        } else {
            if (adapter.isChecked(position)) {
                adapter.uncheck(position);
            } else {
                adapter.check(position);
            }
            // For example, with two rows checked, a tap on one sets the title to "1". Unchecking
            // the last one finishes the mode, and onDestroyActionMode then clears the checks.
            if (adapter.numChecked() == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(String.valueOf(adapter.numChecked()));
            }
        }
    }

    /**
     * The long press always counts as consumed. If the activity refuses to start the mode and
     * returns null, the check is undone so no row stays checked outside check mode.
     */
    public boolean checkItemThenStartActionMode(int position) {
        adapter.check(position);
        actionMode = getActivity().startActionMode(actionModeCallback);
        if (actionMode == null) {
            adapter.clearChecked();
        } else {
            actionMode.setTitle(String.valueOf(adapter.numChecked()));
        }
        return true;
    }

    /**
     * Asks about sessions of My Schedule that overlap these, then adds them.
     */
    public void addToSchedule(final MyScheduleData data) {
        // With no clashes, the conflict dialog is skipped and the user goes straight to the
        // reminder choice.
        List<GuideEvent> conflicts = ScheduleUtil.getMyScheduleConflict(getActivity(), data, getGuide());
        if (conflicts.isEmpty()) {
            chooseReminder(data);
            return;
        }
        final ScheduleConflictDialogFragment dialog = new ScheduleConflictDialogFragment();
        // The plural wording is used when more than one checked row is being added.
        dialog.setAddingMultipleEvents(data.getPositions().size() > 1);
        dialog.setGuideEvents(conflicts);
        dialog.setListener(new YesNoDialogFragment.YesNoListener() {
            @Override
            public void onPositive() {
                dialog.dismiss();
                chooseReminder(data);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "FRAGMENT_SCHEDULE_CONFLICT");
    }

    public void removeSchedule(Context context, MyScheduleData data) {
        // Removal has no conflict or reminder step, but it triggers the same redraw and
        // connections request as adding.
        MySchedulesModifier.removeSchedules(data, context.getApplicationContext(), getGuide().getProductIdentifier());
        onScheduleChanged(context);
    }

    /**
     * Sessions already over are added without a reminder; otherwise the user picks one.
     */
    private void chooseReminder(final MyScheduleData data) {
        if (ScheduleUtil.isAllEventsInPast(data)) {
            add(data, 0);
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.SCHEDULE_REMINDER_TITLE)
                .setItems(R.array.schedule_reminders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked list position is turned into minutes before the session
                        // through REMINDER_MINUTES.
                        add(data, REMINDER_MINUTES[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void add(MyScheduleData data, int minutesPrior) {
        MySchedulesModifier.addMySchedules(data, getActivity(), new GuideGuideProvider(getGuide()), minutesPrior);
        onScheduleChanged(getActivity());
    }

    private void onScheduleChanged(Context context) {
        // The adapter is null until the first load finishes, so there may be nothing to redraw
        // yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new ScheduleConnectionsRequest(context.getApplicationContext(), getGuide()).queue();
    }

    private Guide getGuide() {
        return ScheduleContainerFragment.getGuide(getArguments());
    }

    private void load() {
        final Context context = getActivity().getApplicationContext();
        final Guide guide = getGuide();
        final LocalDate date = getDate();
        final boolean attending = ScheduleUtil.isAttending(getArguments());
        final long[] tracks = ScheduleUtil.getTracks(getArguments());
        final List<ScheduleRowData> rows = new ArrayList<>();
        // Each load takes the next number. For example, if a Refresh arrives while load 1 is still
        // running, loads becomes 2; when load 1 finishes, 1 != 2 and its result is dropped, so
        // only load 2 is shown.
        final int load = ++loads;

        new Task<Cursor>() {
            @Override
            protected Cursor execute() {
                GuideDatabase guideDatabase = guide.getDatabase(context);
                DaoSession appSession = new GuidebookDatabase(context).newAppSession();
                // A null track list is passed as an empty array. HOUR_OFFSET shifts the day's
                // window to start at 4:00.
                EventsForTrackQuery query = new EventsForTrackQuery(date, HOUR_OFFSET, guide.getGuideId(),
                        tracks == null ? new long[0] : tracks);
                // In My Schedule mode the query also uses the My Schedule item table, to keep only
                // sessions the user added.
                Cursor cursor = attending
                        ? guideDatabase.queryGuideSessionsInMySchedule(query, appSession.getMyScheduleItemDao())
                        : guideDatabase.queryGuideSessions(query);
                ScheduleRowDataFactory factory = new ScheduleRowDataFactory(date, HOUR_OFFSET,
                        guide.getSummary().dateTimeZone, context, guideDatabase.getSession().getGuideTrackDao(),
                        appSession.getEventConnectionDao(), guideDatabase.getSession().getGuideEventLocationDao());
                // Rows are built in cursor order, so row i describes cursor position i, matching
                // how the adapter gets them together.
                for (int i = 0; i < cursor.getCount(); i++) {
                    rows.add(factory.fromEventCursor(new GuideEventCursor(cursor, i), appSession.getMyScheduleItemDao(), false));
                }
                return cursor;
            }

            @Override
            protected void onPostExecute() {
                if (load == loads) {
                    onLoaded(getResult(), rows);
                }
            }
        }.queue();
    }

    private void onLoaded(Cursor cursor, List<ScheduleRowData> rows) {
        // view is null after onDestroy, and the cursor is null when the task produced no result.
        if (view == null || cursor == null) {
            return;
        }
        // The first load creates the adapter and hands it to the view along with the date. Later
        // loads swap the cursor and rows into the same adapter instance.
        if (adapter == null) {
            adapter = new ScheduleCursorAdapter(getActivity(), cursor, getGuide().getSummary().dateTimeZone, rows);
            view.setAdapter(adapter, getDate());
        } else {
            adapter.refresh(cursor, rows);
        }
    }

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, R.id.schedule_add_checked, Menu.NONE, R.string.ADD_TO_MY_SCHEDULE);
            menu.add(Menu.NONE, R.id.schedule_remove_checked, Menu.NONE, R.string.REMOVE_FROM_MY_SCHEDULE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The action menu is built once in onCreateActionMode and never changed afterwards.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Any item other than add is treated as remove. The checked data is read before
            // mode.finish below, because finishing clears the checks.
            if (item.getItemId() == R.id.schedule_add_checked) {
                addToSchedule(adapter.getCheckedMyScheduleData());
            } else {
                removeSchedule(getActivity(), adapter.getCheckedMyScheduleData());
            }
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Also runs when the user closes check mode without picking an action, so the checks
            // are always cleared when the mode ends.
            actionMode = null;
            if (adapter != null) {
                adapter.clearChecked();
            }
        }
    };
}
