/*
 * Drives a feed card's session list: it shows a progress view until a
 * ScheduleRecyclerCursorAdapter is supplied, then installs that adapter and handles its row taps
 * and add-to-schedule taps. A row tap opens the event details. A schedule tap does one of four
 * things: it shows a toast, asks for confirmation, removes the session, or starts the add flow.
 * The add flow checks for schedule conflicts and then offers a reminder menu. The chosen label
 * maps to a menu constant, the constant maps to minutes, and then the session is saved. After each
 * schedule change it requests a throttled refresh of schedule connections and tells the adapter to
 * redraw.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.app.fragment.ScheduleConflictDialogFragment;
import com.sydato.android.app.fragment.UnregisterDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.controller.Now;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.network.ScheduleConnectionsRequest;
import com.sydato.android.persistence.MySchedulesModifier;
import com.sydato.android.persistence.migration.GuideGuideProvider;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ScheduleUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Wrapper for loading and interacting with a list of Session rows.  Used in an upcoming session
 * feed card.
 */
public class SessionCardView  implements YesNoDialogFragment.YesNoListener,
        ScheduleRecyclerCursorAdapter.onAddToMyScheduleListener,
        ScheduleRecyclerCursorAdapter.onRowSelectionListener {


    /**
     * A single unregister confirmation dialog, created on first use and reused; this class is its
     * listener, so onPositive and onNegative act on it.
     */
    private UnregisterDialogFragment dialog;

    // Constants for AlertDialog Set Alert Popup
    private static final int CONTEXT_MENU_TEN = 0;
    private static final int CONTEXT_MENU_FIFTEEN = 1;
    private static final int CONTEXT_MENU_THIRTY = 2;
    private static final int CONTEXT_MENU_SIXTY = 3;
    private static final int CONTEXT_MENU_DAY = 4;
    private static final int CONTEXT_MENU_DAYS = 5;
    private static final int CONTEXT_MENU_WEEK = 6;
    private static final int CONTEXT_MENU_WEEKS = 7;
    /**
     * getAlertValue has no case for this constant, so choosing it saves the session with a
     * reminder value of 0.
     */
    private static final int CONTEXT_MENU_NONE = 8;
    /**
     * getAlertValue turns this into -1, which makes the menu's click handler save nothing.
     */
    private static final int CONTEXT_MENU_CANCEL = 9;

    /**
     * Proxy for refreshing session connections.
     */
    private interface SessionConnectionUpdater {
        /**
         * Sends a connections request unless one went out too recently.
         */
        void refresh();
        /**
         * Makes the next refresh send a request even inside the throttle window.
         */
        void needRefresh();
    }

    /**
     * The Adapter for the Session list.
     */
    private ScheduleRecyclerCursorAdapter mAdapter;

    private SessionConnectionUpdater sessionConnectionsUpdater = new SessionConnectionUpdater() {
        // 20,000,000,000 nanoseconds, that is 20 seconds, compared against differences of
        // System.nanoTime readings.
        private final long FREQUENCY = 20000000000L;
        private long lastUpdate = 0;
        private boolean forceUpdate = false;

        @Override
        public void refresh() {
            performUpdate();
        }

        @Override
        public void needRefresh() {
            forceUpdate = true;
        }

        private void performUpdate() {
            // A request goes out when more than 20 s have passed since the last sent one, or when
            // the force flag is set; for example, a refresh 5 s after a request is skipped, and
            // one 25 s after it is sent.
            if (!needToThrottle() || forceUpdate) {
                // Without a context nothing is sent and neither the timestamp nor the force flag
                // changes, so a forced refresh stays pending.
                if (mContext != null) {
                    new ScheduleConnectionsRequest(mContext, GlobalsUtil.GUIDE).queue();
                    lastUpdate = System.nanoTime();
                    forceUpdate = false;
                }
            }
        }

        private boolean needToThrottle() {
            return System.nanoTime() - lastUpdate <= FREQUENCY;
        }
    };

    /**
     * The list containing the Sessions.
     */
    private final RecyclerView mListView;
    /**
     * Shown in place of the list while no adapter is installed.
     */
    private final View progress;
    /**
     * Used for requests, dialogs and starting activities; showConflictDialog needs it to be a
     * FragmentActivity.
     */
    private Context mContext;
    private final RecyclerView.ViewHolder mViewHolder;
    /**
     * Passed to FeedUtil so analytics can name the kind of card that was tapped.
     */
    private int mSessionCardType;
    /**
     * The last toast made, kept so a new one is not stacked on top of it while it is still
     * showing.
     */
    private Toast toast;
    /**
     * The session being added: addToSchedule sets it, showAlertMenuOrSetAlarm and
     * getAlertDisplayItems read it, and it is cleared only after a reminder choice saves it.
     */
    private MyScheduleData myScheduleData;

    public SessionCardView(View view, Context context, RecyclerView.ViewHolder viewHolder, ScheduleRecyclerCursorAdapter adapter, LocalDate date, int sessionCardType) {

        this.mContext = context;
        this.mViewHolder = viewHolder;
        this.mSessionCardType = sessionCardType;

        // Popular-session holders use different view ids for both the list and the progress view.
        mListView = viewHolder instanceof ViewHolderPopularSession ?
                (RecyclerView) view.findViewById(R.id.popularSessionsView) :
                (RecyclerView) view.findViewById(R.id.sessionRecyclerView);

        progress = viewHolder instanceof ViewHolderPopularSession ?
                view.findViewById(R.id.popularProgress) : view.findViewById(R.id.sessionProgress);

        // With no adapter yet, the card shows progress until setAdapter is called after loading.
        if (adapter == null) {
            showLoading(true, null);
        } else {
            setAdapter(adapter, date);
        }
    }

    public void showNowTime() {
        // Only a now position above 0 counts as the timestamp being displayed.
        if (mAdapter != null && mAdapter.getNowPosition() > 0) {
            // timestamp will display on now position
            Now.onNowTimeShown();
        }
    }

    public void showLoading(boolean show, LocalDate date) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);

        // The constructor passes a null date with show true, so short-circuiting keeps
        // isNowTimePending from seeing that null.
        if (!show && Now.isNowTimePending(date)) {
            showNowTime();
        }
    }

    public void setAdapter(ScheduleRecyclerCursorAdapter adapter, LocalDate date) {
        LinearLayoutManager layout = new LinearLayoutManager(mListView.getContext());
        // Goes through the 20 s throttle, so rebinding adapters quickly sends at most one request.
        sessionConnectionsUpdater.refresh();
        mListView.setLayoutManager(layout);
        mListView.setAdapter(adapter);
        mAdapter = adapter;
        // Hides progress only after the adapter is attached, and may report the now time for this
        // date.
        showLoading(false, date);

        // Listeners are set on every adapter handed in, so this object receives the taps of
        // whichever adapter is current.
        mAdapter.setOnAddToMyScheduleListener(this);
        mAdapter.setOnRowSelectionListener(this);
    }

    public void addToSchedule(MyScheduleData scheduleData) {
        myScheduleData = scheduleData;
        List<GuideEvent> conflictingSessions = ScheduleUtil.getMyScheduleConflict(mContext, scheduleData, GlobalsUtil.GUIDE);
        // The field is already set because both the direct path and the conflict dialog's positive
        // path read it in showAlertMenuOrSetAlarm.
        if (conflictingSessions.size() > 0) {
            showConflictDialog(conflictingSessions, scheduleData);
        } else {
            showAlertMenuOrSetAlarm();
        }
    }

    public void removeSchedule(Context context, MyScheduleData scheduleData) {
        // Uses the application context, so removal does not depend on the tapped view's activity.
        MySchedulesModifier.removeSchedules(scheduleData, context.getApplicationContext(),
                GlobalsUtil.GUIDE.getProductIdentifier());
        sessionConnectionsUpdater.refresh();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(Context context, int position) {

        // Logs -1 as the item id when no adapter is installed.
        FeedUtil.trackCardInteraction(FeedUtil.getSessionCardType(mSessionCardType),
                AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_SESSION_DETAIL,
                mAdapter != null ? mAdapter.getItemId(position) : -1);

        Intent intent = EventActivity.getIntent(context, (int) GlobalsUtil.GUIDE_ID, mAdapter.getItemId(position));
        mContext.startActivity(intent);
    }

    @Override
    public void onAddToMySchedule(Context context, int position) {
        // Positions the adapter does not allow show its toast message instead of changing the
        // schedule.
        if (!mAdapter.isCheckItemAllowed(position)) {
            showToastHelper(context, position);
        } else {
            boolean isChecked = ScheduleUtil.isAddedToMySchedule(context, mAdapter.getItemId(position));
            boolean isLimited = mAdapter.getIsItemLimited(position);
            // A session already on the schedule and limited needs confirmation before removal; one
            // already on the schedule otherwise is removed at once; one not on the schedule enters
            // the add flow.
            if (isChecked && isLimited) {
                showConfirmation(mAdapter.getMyScheduleDataFrom(position), context);
            } else if (isChecked) {
                removeSchedule(context, mAdapter.getMyScheduleDataFrom(position));
            } else {
                addToSchedule(mAdapter.getMyScheduleDataFrom(position));
            }
        }
    }

    @Override
    public void onPositive() {
        if (dialog != null) {
            // Removal needs both a stored item and an attached activity; the dialog is dismissed
            // in any case.
            if (dialog.getScheduleToRemove() != null && dialog.getActivity() != null) {
                removeSchedule(dialog.getActivity(), dialog.getScheduleToRemove());
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onNegative() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showToastHelper(Context context, int position) {
        // Keeps a toast that is still on screen instead of replacing it.
        boolean isToastShown = toast != null && toast.getView().isShown();
        if (!isToastShown) {

            // Sets the message to display based on which state the session is in
            String msg = mAdapter.getItemClickToastMessage(position);
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            // For an empty or null message the toast is created and stored but never shown.
            if (!TextUtils.isEmpty(msg)) {
                toast.show();
            }
        }
    }

    private void showConfirmation(final MyScheduleData item, Context context) {
        // Created once, retained across configuration changes, and wired to this object.
        if (dialog == null) {
            dialog = UnregisterDialogFragment.create();
            dialog.setRetainInstance(true);
            dialog.setListener(this);
        }

        // Set on every call, so a positive answer removes the most recently tapped item.
        dialog.setScheduleToRemove(item);

        // The context must be a FragmentActivity; otherwise the exception is printed and no dialog
        // appears, so nothing is removed.
        try {
            FragmentActivity activity = (FragmentActivity) context;
            dialog.show(activity.getSupportFragmentManager(), "UNREGISTER_DIALOG");
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }

    private void showAlertMenuOrSetAlarm() {
        // When every event is in the past, it is added with a reminder of 0 and no menu is shown.
        if (ScheduleUtil.isAllEventsInPast(myScheduleData)) {
            MySchedulesModifier.addMySchedules(myScheduleData, mContext, new GuideGuideProvider(GlobalsUtil.GUIDE), 0);
            sessionConnectionsUpdater.refresh();
            mAdapter.notifyDataSetChanged();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.EVENT_MAKE_REMINDER_TITLE));

            // Labels stay in insertion order: None first, then the time choices, then Cancel last.
            final LinkedHashMap<String, HashMap<String, Integer>> hashMap = getAlertDisplayItems();
            final String[] keySet = hashMap.keySet().toArray(new String[hashMap.keySet().size()]);

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.reminder_dialog_item);
            arrayAdapter.addAll(keySet);

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String key = arrayAdapter.getItem(which);
                    HashMap<String, Integer> values = hashMap.get(key);
                    // The label leads to its inner map and then its menu constant, which becomes
                    // minutes; Cancel gives -1, so nothing is saved and myScheduleData stays set.
                    final int backendAlertTime = getAlertValue(values.get(key));

                    if (backendAlertTime != -1) {

                        MySchedulesModifier.addMySchedules(myScheduleData, mContext, new GuideGuideProvider(GlobalsUtil.GUIDE), backendAlertTime);
                        sessionConnectionsUpdater.refresh();
                        // Cleared only after a successful save; cancelling or dismissing the menu
                        // leaves it in place.
                        myScheduleData = null;
                        mAdapter.notifyDataSetChanged();
                    }

                }
            });


            final AlertDialog alertDialog = builder.create();

            Context builderContext = builder.getContext();
            Resources resources = builderContext.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // The dialog is 90% of screen width and full height, so 1080×1920 px gives 972×1920;
            // the layout is set before show.
            int width = (int) (metrics.widthPixels * 0.9);
            int height = metrics.heightPixels;

            alertDialog.getWindow().setLayout(width, height);
            alertDialog.show();


        }
    }

    /**
     * Each label key maps to a one-entry map keyed by the same label and holding its menu
     * constant. If two labels are equal they collapse into one entry, because put replaces the
     * value and keeps the first position.
     */
    private LinkedHashMap<String, HashMap<String, Integer>> getAlertDisplayItems() {
        Resources rez = mContext.getResources();

        HashMap<String, Integer> noAlertValueMap = new HashMap<>();
        noAlertValueMap.put(mContext.getString(R.string.NONE), CONTEXT_MENU_NONE);

        LinkedHashMap<String, HashMap<String, Integer>> hashMap = new LinkedHashMap<>();
        hashMap.put(mContext.getString(R.string.NONE), noAlertValueMap);

        Calendar now = Calendar.getInstance();

        // Seconds from now until the first start date; a start 10 days ahead gives 864000.
        long diff = (myScheduleData.getStartDate(0).getTime() - now.getTime().getTime()) / 1000;

        // With 864000, above a week of 604800 s, the menu offers one hour, one day, one week and
        // two weeks; a start 3 days ahead gives 259200 and offers 10, 15 and 30 minutes and one
        // hour.
        if (diff > DateUtils.DAY_IN_MILLIS / 1000 && diff > DateUtils.WEEK_IN_MILLIS / 1000 && diff > 120960L) {
            if (diff > DateUtils.WEEK_IN_MILLIS / 1000 && diff > 120960L) {
                if (diff <= 120960L) {
                    HashMap<String, Integer> weekValueMap = new HashMap<>();
                    weekValueMap.put(rez.getQuantityString(R.plurals.TIME_WEEKS, 1, 1), CONTEXT_MENU_WEEK);

                    hashMap.put(rez.getQuantityString(R.plurals.TIME_WEEKS, 1, 1), weekValueMap);
                } else {
                    HashMap<String, Integer> weekValueMap = new HashMap<>();
                    weekValueMap.put(rez.getQuantityString(R.plurals.TIME_HOURS, 1, 1), CONTEXT_MENU_SIXTY);

                    HashMap<String, Integer> dayValueMap = new HashMap<>();
                    dayValueMap.put(rez.getQuantityString(R.plurals.TIME_DAYS, 1, 1), CONTEXT_MENU_DAY);

                    HashMap<String, Integer> weekAlarmBeforeValueMap = new HashMap<>();
                    weekAlarmBeforeValueMap.put(rez.getQuantityString(R.plurals.TIME_WEEKS, 1, 1), CONTEXT_MENU_WEEK);

                    HashMap<String, Integer> twoWeeksValueMap = new HashMap<>();
                    twoWeeksValueMap.put(rez.getQuantityString(R.plurals.TIME_WEEKS, 2, 2), CONTEXT_MENU_WEEKS);


                    hashMap.put(rez.getQuantityString(R.plurals.TIME_HOURS, 1, 1), weekValueMap);
                    hashMap.put(rez.getQuantityString(R.plurals.TIME_DAYS, 1, 1), dayValueMap);
                    hashMap.put(rez.getQuantityString(R.plurals.TIME_WEEKS, 1, 1), weekAlarmBeforeValueMap);
                    hashMap.put(rez.getQuantityString(R.plurals.TIME_WEEKS, 2, 2), twoWeeksValueMap);

                }
            } else {
                HashMap<String, Integer> dayValueMap = new HashMap<>();
                dayValueMap.put(rez.getQuantityString(R.plurals.TIME_DAYS, 1, 1), CONTEXT_MENU_DAY);

                hashMap.put(rez.getQuantityString(R.plurals.TIME_DAYS, 1, 1), dayValueMap);
            }
        } else {
            HashMap<String, Integer> tenValueMap = new HashMap<>();
            tenValueMap.put(rez.getQuantityString(R.plurals.TIME_MINUTES, 10, 10), CONTEXT_MENU_TEN);
            HashMap<String, Integer> fifteenValueMap = new HashMap<>();
            fifteenValueMap.put(rez.getQuantityString(R.plurals.TIME_MINUTES, 15, 15), CONTEXT_MENU_FIFTEEN);
            HashMap<String, Integer> thirtyValueMap = new HashMap<>();
            thirtyValueMap.put(rez.getQuantityString(R.plurals.TIME_MINUTES, 30, 30), CONTEXT_MENU_THIRTY);
            HashMap<String, Integer> sixtyValueMap = new HashMap<>();
            sixtyValueMap.put(rez.getQuantityString(R.plurals.TIME_HOURS, 1, 1), CONTEXT_MENU_SIXTY);

            hashMap.put(rez.getQuantityString(R.plurals.TIME_MINUTES, 10, 10), tenValueMap);
            hashMap.put(rez.getQuantityString(R.plurals.TIME_MINUTES, 15, 15), fifteenValueMap);
            hashMap.put(rez.getQuantityString(R.plurals.TIME_MINUTES, 30, 30), thirtyValueMap);
            hashMap.put(rez.getQuantityString(R.plurals.TIME_HOURS, 1, 1), sixtyValueMap);
        }
        // Cancel is added last so it sits at the bottom of the menu.
        HashMap<String, Integer> cancelValueMap = new HashMap<>();
        cancelValueMap.put(mContext.getString(R.string.CANCEL), CONTEXT_MENU_CANCEL);

        hashMap.put(mContext.getString(R.string.CANCEL), cancelValueMap);
        return hashMap;
    }

    private void showConflictDialog(List<GuideEvent> conflictingSessions, final MyScheduleData item) {
        // The dialog is told whether the item covers more than one position.
        boolean multiple = (item.getPositions().size() > 1);

        final ScheduleConflictDialogFragment dialogFragment = new ScheduleConflictDialogFragment();

        // Positive continues to the reminder menu using myScheduleData, which addToSchedule set;
        // negative only dismisses and leaves the field set.
        dialogFragment.setListener(new YesNoDialogFragment.YesNoListener() {
            @Override
            public void onPositive() {
                showAlertMenuOrSetAlarm();
                dialogFragment.dismiss();
            }

            @Override
            public void onNegative() {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setAddingMultipleEvents(multiple);
        dialogFragment.setGuideEvents(conflictingSessions);
        dialogFragment.setRetainInstance(true);
        // Same cast rule as showConfirmation: without a FragmentActivity the dialog is not shown
        // and the add flow stops here.
        try {
            FragmentActivity activity = (FragmentActivity) mContext;
            dialogFragment.show(activity.getSupportFragmentManager(), "FRAGMENT_SCHEDULE_CONFLICT");
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }

    /**
     * Maps a menu constant to minutes before the session, for example DAY to 1440 and WEEKS to
     * 20160. CANCEL gives -1, and NONE or any unmatched value gives 0.
     */
    private static int getAlertValue(int valueMapEntryKey) {
        int backendValue = 0;

        switch (valueMapEntryKey) {
            case CONTEXT_MENU_CANCEL:
                backendValue = -1;
                break;
            case CONTEXT_MENU_TEN:
                backendValue = 10;
                break;
            case CONTEXT_MENU_FIFTEEN:
                backendValue = 15;
                break;
            case CONTEXT_MENU_THIRTY:
                backendValue = 30;
                break;
            case CONTEXT_MENU_SIXTY:
                backendValue = 60;
                break;
            case CONTEXT_MENU_DAY:
                backendValue = 1440;
                break;
            case CONTEXT_MENU_DAYS:
                backendValue = 1440 * 2;
                break;
            case CONTEXT_MENU_WEEK:
                backendValue = 10080;
                break;
            case CONTEXT_MENU_WEEKS:
                backendValue = 10080 * 2;
                break;
        }

        return backendValue;
    }
}
