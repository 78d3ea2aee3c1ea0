/*
 * Background task that loads the events of one schedule day and turns each cursor row into display
 * data. getLoadAll and getLoadAttending each pick one of two nested subclasses, which differ only
 * in the GuideDatabase query that executeQuery runs. execute opens the guide database and the
 * DAOs, runs the query and builds one ScheduleRowData per row. onPostExecute then hands the cursor
 * and that list to the listener. The private constructor limits subclasses to the two nested ones.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.DaoSession;
import com.sydato.android.EventConnectionDao;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.guide.GuideEventLocationDao;
import com.sydato.android.guide.GuideTrackDao;
import com.sydato.android.model.GuideEventCursor;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.CrashlyticsUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public abstract class LoadSessionItems extends Task<Cursor> {

    public static final String TAG = "LoadSessionItems";

    public interface Listener {
        void onCursorLoaded(Cursor cursor, List<ScheduleRowData> rowData);
    }
    /**
     * Shared with the subclasses, which pass it to the database query.
     */
    protected final EventsForTrackQuery mQuery;
    /**
     * Set at the start of execute; executeQuery reads it, so it is valid only after that point.
     */
    protected GuideDatabase mGuidedb;

    private final Context mContext;
    private final LocalDate mDate;
    private final int mHourOffset;
    private final Guide mGuide;
    private List<ScheduleRowData> mRowData;
    /**
     * Optional; when it is unset, the loaded cursor and rows reach no one.
     */
    private Listener mListener;

    public static LoadSessionItems getLoadAll(EventsForTrackQuery query, LocalDate date, int hourOffsetInMinutes, Guide guide, Context context) {
        return new All(query, date, hourOffsetInMinutes, guide, context);
    }

    public static LoadSessionItems getLoadAttending(EventsForTrackQuery query, LocalDate date, int hourOffsetInMinutes, Guide guide, Context context) {
        return new Attending(query, date, hourOffsetInMinutes, guide, context);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Cursor execute() throws Cancelled {

        mGuidedb = mGuide.getDatabase(mContext);
        GuideTrackDao guideTrackDao = mGuidedb.getSession().getGuideTrackDao();
        // Schedule items and event connections come from the app-wide database, while tracks come
        // from the guide's own database.
        DaoSession appSession = new GuidebookDatabase(mContext).newAppSession();
        EventConnectionDao eventConnectionDao = appSession.getEventConnectionDao();
        // Locations come from the session that Persistence.GUIDE_SESSION holds for the global
        // guide id, not from mGuide.
        GuideEventLocationDao guideEventLocationDao = Persistence.GUIDE_SESSION.get(Long.valueOf(GlobalsUtil.GUIDE_ID)).getGuideEventLocationDao();

        // The factory receives the day, the offset and the global guide's time zone along with the
        // three DAOs.
        ScheduleRowDataFactory rowDataFactory = new ScheduleRowDataFactory(
                mDate,
                mHourOffset,
                GlobalsUtil.GUIDE.getSummary().dateTimeZone,
                mContext,
                guideTrackDao,
                eventConnectionDao,
                guideEventLocationDao);

        try {
            MyScheduleItemDao myScheduleItemDao = appSession.getMyScheduleItemDao();
            Cursor eventCursor = executeQuery(myScheduleItemDao);
            mRowData = new ArrayList<>(eventCursor.getCount());

            if (eventCursor != null) {
                // Rows are built in cursor order, so entry i of mRowData matches cursor position
                // i.
                for (int i = 0; i < eventCursor.getCount(); i++) {
                    GuideEventCursor cursor = new GuideEventCursor(eventCursor, i);
                    ScheduleRowData rowData = rowDataFactory.fromEventCursor(cursor, myScheduleItemDao, true);
                    mRowData.add(rowData);
                }
            }

            return eventCursor;
        } catch (NullPointerException npe) {
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(guideTrackDao.getDatabase(), npe, mGuide.getGuideId(), 0);
            return null;
        } catch (OutOfMemoryError oom) {
            Crashlytics.logException(oom);
            return null;
        } catch (SQLiteDatabaseCorruptException sqlce) {
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(guideTrackDao.getDatabase(), sqlce, mGuide.getGuideId(), 0);
            return null;
        }
    }

    @Override
    protected void onPostExecute() {
        if (mListener != null) {
            // Passes the task's result together with the rows built in execute.
            mListener.onCursorLoaded(getResult(), mRowData);
        }
    }

    private LoadSessionItems(EventsForTrackQuery query, LocalDate date, int hourOffsetInMinutes, Guide guide, Context context) {
        mQuery = query;
        mContext = context;
        mDate = date;
        mHourOffset = hourOffsetInMinutes;
        mGuide = guide;
    }

    /**
     * Runs the subclass's query against mGuidedb, which execute sets first.
     */
    protected abstract Cursor executeQuery(final MyScheduleItemDao myScheduleItemDao);

    private static class All extends LoadSessionItems {

        @Override
        protected Cursor executeQuery(final MyScheduleItemDao myScheduleItemDao) {
            return mGuidedb.queryGuideSessions(mQuery);
        }

        private All(EventsForTrackQuery query, LocalDate date, int hourOffsetInMinutes, Guide guide, Context context) {
            super(query, date, hourOffsetInMinutes, guide, context);
        }
    }

    /**
     * Differs from All only by calling queryGuideSessionsInMySchedule with the schedule DAO from
     * the app database.
     */
    private static class Attending extends LoadSessionItems {

        @Override
        protected Cursor executeQuery(final MyScheduleItemDao myScheduleItemDao) {
            return mGuidedb.queryGuideSessionsInMySchedule(mQuery, myScheduleItemDao);
        }

        private Attending(EventsForTrackQuery query, LocalDate date, int hourOffsetInMinutes, Guide guide, Context context) {
            super(query, date, hourOffsetInMinutes, guide, context);
        }
    }
}
