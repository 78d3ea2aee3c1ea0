/*
 * Adds or removes sessions from My Schedule. Each public method starts a background task that
 * updates the database, registration, alarms and server sync. Without waiting for that task, it
 * then updates the alarm strings in MyScheduleData and shows a count toast. When a task finishes,
 * the shared base may post a sticky session-update event, and it always asks the schedule fragment
 * to refresh.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.fragment.ScheduleFragment;
import com.sydato.android.controller.sync.SystemTimestampProvider;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.persistence.migration.GuideProvider;
import com.sydato.android.persistence.migration.MyScheduleItemCreator;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ScheduleUtil;

import de.greenrobot.event.EventBus;

public class MySchedulesModifier {
    /**
     * Counts only positions that had no alarm string yet. For three positions with one already
     * alarmed, two are added and ITEMS_ADDED is shown with 2. A count of 0 or 1 uses the singular
     * ITEM_ADDED text.
     */
    public static void addMySchedules(MyScheduleData myScheduleData, Context context, GuideProvider guideProvider, int    alarmTime) {
        new AsyncAdd(myScheduleData, context, guideProvider, alarmTime).execute();

        int sessionsAdded = 0;
        for (final Integer position : myScheduleData.getPositions()) {
            if(!myScheduleData.hasAlarm(position)) {
                String alarmText  = ScheduleUtil.getAlarmText(alarmTime, context);
                myScheduleData.addAlarmString(position, alarmText);
                ++sessionsAdded;
            }
        }

        String added = sessionsAdded > 1 ? context.getString(R.string.ITEMS_ADDED, sessionsAdded) : context.getString(R.string.ITEM_ADDED);
        Toast.makeText(context, added, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts positions that had an alarm string and clears it. Any count of 1 or less uses the
     * singular ITEM_REMOVED text.
     */
    public static void removeSchedules(MyScheduleData myScheduleData, Context context, String guideProductId) {
        new AsyncRemove(myScheduleData, context, guideProductId).execute();

        int numRemoved = 0;
        for (final Integer position : myScheduleData.getPositions()) {
            if (myScheduleData.hasAlarm(position)) {
                myScheduleData.removeAlarmString(position);
                numRemoved++;
            }
        }

        String removed = numRemoved > 1 ? context.getString(R.string.ITEMS_REMOVED, numRemoved) : context.getString(R.string.ITEM_REMOVED);
        Toast.makeText(context, removed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the selection and context for both tasks and runs the shared completion step on the
     * main thread.
     */
    private static abstract class AsyncScheduleModifier extends AsyncTask<Void, Void, Void> {
        protected final MyScheduleData data;
        protected final Context context;

        public AsyncScheduleModifier(MyScheduleData data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Post a session update unless the limited session set is already updated
            boolean needsSync = !FeedUtil.getIsLimitedSessionUpdated();
            if (needsSync) {
                EventBus.getDefault().postSticky(new FeedEvent(FeedEvent.EventType.SESSION_UPDATED));
            }

            // The refresh is posted whether or not the feed event was.
            new ScheduleFragment.NotifyDataSetChanged().post();
        }
    }

    /**
     * The guide's event DAO is found by product identifier in the constructor, so that lookup runs
     * on the calling thread.
     */
    private static class AsyncRemove extends AsyncScheduleModifier {
        private final String productIdentifier;
        private final GuideEventDao guideEventDao;

        public AsyncRemove(MyScheduleData myScheduleData, Context context, String guideProductId) {
            super(myScheduleData, context);
            this.productIdentifier = guideProductId;
            this.guideEventDao = GuideSet.get().get(productIdentifier).getDatabase(context).getSession().getGuideEventDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GuidebookDatabase guidebookDatabase = new GuidebookDatabase(context);
            MyScheduleItemDao myScheduleItemDao = guidebookDatabase.newAppSession().getMyScheduleItemDao();
            for (final Integer position : data.getPositions()) {
                MyScheduleItem myScheduleItem = myScheduleItemDao.load(data.getEventId(position));

                // A missing row is skipped, so later positions are still removed and synced.
                if (myScheduleItem == null) {
                    continue;
                }

                new EventRegistration().unregisterSession(context, myScheduleItem, guideEventDao.load(data.getEventId(position)));

                // Saves the item as it stands after unregistering, before the wrapper marks it
                // hidden and writes it again.
                myScheduleItemDao.updateInTx(myScheduleItem);

                MyScheduleItemWrapper myScheduleItemWrapper = new MyScheduleItemWrapper(context, myScheduleItem);
                myScheduleItemWrapper.setHiddenNoSync(true);

                ScheduleUtil.cancelEventAlertAlarm(context, data.getEventId(position), data.getEventTitle(position), productIdentifier);

                FeedUtil.removeMyScheduleSessionId(myScheduleItem.getId().intValue());
            }

            // A single sync runs after the whole batch rather than once per item.
            ScheduleUtil.syncUp(context);

            return null;
        }
    }

    /**
     * Inserts a schedule row for each event not yet stored, or re-shows and re-registers an
     * existing one, then creates its alert alarm.
     */
    private static class AsyncAdd extends AsyncScheduleModifier {
        private final GuideProvider guideProvider;
        private final int alertValue;
        private final Context context;
        private final GuideEventDao guideEventDao;

        public AsyncAdd(MyScheduleData myScheduleData, Context context, GuideProvider guideProvider, int alertValue) {
            super(myScheduleData, context);
            this.guideProvider = guideProvider;
            this.alertValue = alertValue;
            this.context = context;
            this.guideEventDao = GuideSet.get().getDownloadedWithId(guideProvider.getGuideId()).getDatabase(context).getSession().getGuideEventDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GuidebookDatabase guidebookDatabase = new GuidebookDatabase(context);
            MyScheduleItemDao myScheduleItemDao = guidebookDatabase.newAppSession().getMyScheduleItemDao();

            // Read once, so every item created in this batch gets the same version.
            final long nextVersion = ScheduleUtil.getNextVersion(context);
            for (final Integer position : data.getPositions()) {
                MyScheduleItem myScheduleItem = myScheduleItemDao.load(data.getEventId(position));

                // True here when no row exists for the event.
                boolean isHidden = myScheduleItem == null;

                EventRegistration eventRegistration = new EventRegistration();
                GuideEvent guideEvent = guideEventDao.load(data.getEventId(position));

                // Stays 0 when an existing item is updated, so an alarm is always created in that
                // case. On insert, -1 skips the alarm.
                Long rowId = 0L;

                // Check to see if My Schedule item exists already
                if (isHidden) {
                    // Completely new item, insert.
                    myScheduleItem = new MyScheduleItemCreator(
                            alertValue,
                            data.getEventId(position.intValue()),
                            guideProvider,
                            new SystemTimestampProvider(),
                            nextVersion
                    ).toMyScheduleItem();

                    eventRegistration.registerSession(context, myScheduleItem, guideEvent);

                    rowId = myScheduleItemDao.insertOrReplace(myScheduleItem);
                } else {
                    eventRegistration.registerSession(context, myScheduleItem, guideEvent);

                    // Item exists, update it, then unhide it and set its alert time
                    myScheduleItemDao.updateInTx(myScheduleItem);

                    MyScheduleItemWrapper myScheduleItemWrapper = new MyScheduleItemWrapper(context, myScheduleItem);
                    myScheduleItemWrapper.setHiddenNoSync(false);
                    myScheduleItemWrapper.setMinutesPriorNoSync(alertValue);

                    // The old alarm is cancelled before the alarm below is created, so a changed
                    // alert time replaces it instead of adding a second alarm.
                    ScheduleUtil.cancelEventAlertAlarm(context, data.getEventId(position), data.getEventTitle(position), guideProvider.getProductIdentifier());
                }

                // Set Alarms only if the insertion succeeded
                if (rowId.longValue() != -1L) {
                    ScheduleUtil.createEventAlarm(
                            context,
                            (int) data.getEventId(position),
                            data.getEventTitle(position),
                            guideProvider.getProductIdentifier(),
                            data.getStartDate(position),
                            alertValue,
                            guideProvider.getGuideId()
                    );
                }

                // Add session id to MySchedule
                FeedUtil.addMyScheduleSessionId(context, myScheduleItem.getId().intValue());
            }

            ScheduleUtil.syncUp(context);

            return null;
        }
    }
}
