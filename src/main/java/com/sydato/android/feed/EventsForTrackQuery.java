/*
 * Builds the SQL for the events of one display day, optionally limited to a list of ids and to the
 * guide's visible schedule items, and runs it through greenDAO. The day window runs from
 * hourOffset o'clock on the date to the same hour on the next day, kept as formatted strings that
 * are bound to the query's placeholders. getQuery and getMyScheduleQuery assemble the where and
 * order clauses. The getFull methods prefix a select for callers that run the text themselves,
 * while getAll and getAttending hand the clauses to queryRaw.
 */
package com.sydato.android.feed;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.parsing.SqlDateTimeFormatter;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class EventsForTrackQuery {

    private final LocalDate mDate;
    private final String mDayStartTime;
    private final String mDayEndTime;
    private final long[] mTrackIds;
    private final int mGuideId;

    /**
     * Returns complete SQL whose three placeholders must be bound with getSelectionArgs, in that
     * order.
     */
    public String getFullQuery() {
        return getBaseQuery() + getQuery();
    }

    public String getFullMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        return getBaseQuery() + getMyScheduleQuery(myScheduleItemDao);
    }

    /**
     * queryRaw gets only the where and order text, because greenDAO supplies its own select with
     * the alias T that these clauses refer to.
     */
    public List<GuideEvent> getAll(final GuideEventDao guideEventDao) {
        return guideEventDao.queryRaw(getQuery(), getSelectionArgs());
    }

    public List<GuideEvent> getAttending(final GuideEventDao guideEventDao,
                                         final MyScheduleItemDao myScheduleItemDao) {
        return guideEventDao.queryRaw(getMyScheduleQuery(myScheduleItemDao), getSelectionArgs());
    }

    /**
     * The values of the day window's parameters in either query: its end, then its start twice.
     */
    public String[] getSelectionArgs() {
        return new String[]{mDayEndTime, mDayStartTime, mDayStartTime};
    }

    public LocalDate getDate() {
        return mDate;
    }

    public EventsForTrackQuery(LocalDate date, int hourOffset, int guideId, long... trackIds) {
        mDate = date;
        // With hourOffset 4 the window runs from 04:00 on date up to, but not including, 04:00 on
        // the next day; hourOffset must be 0 to 23 or Joda's LocalTime rejects it.
        LocalTime startTime = new LocalTime(hourOffset, 0);
        mDayStartTime = date.toLocalDateTime(startTime).toString(SqlDateTimeFormatter.get());
        mDayEndTime = date.plusDays(1).toLocalDateTime(new LocalTime(hourOffset, 0, 0)).toString(SqlDateTimeFormatter.get());
        // The varargs array is kept by reference, and an empty one means no id filter is added.
        mTrackIds = trackIds;
        mGuideId = guideId;
    }

    public static String getMyScheduleItemIdSqlArray(MyScheduleItemDao myScheduleItemDao, int guideId) {
        List<MyScheduleItem> myScheduleItems = getMyScheduleItems(myScheduleItemDao, guideId);

        long[] ids = new long[myScheduleItems.size()];
        for (int i=0; i<myScheduleItems.size(); i++) {
            ids[i] = myScheduleItems.get(i).getId();
        }
        // Arrays.toString gives text such as [3, 8], which becomes the SQL list (3, 8); with no
        // items the list is ().
        return Arrays.toString(ids).replace('[', '(').replace(']', ')');
    }

    public static List<MyScheduleItem> getMyScheduleItems(MyScheduleItemDao myScheduleItemDao, int guideId) {
        QueryBuilder<MyScheduleItem> queryBuilder = myScheduleItemDao.queryBuilder();
        // Only items of this guide that are not hidden are included.
        queryBuilder.where(queryBuilder.and(MyScheduleItemDao.Properties.GuideId.eq(guideId), MyScheduleItemDao.Properties.Hidden.eq(false)));
        return queryBuilder.list();
    }

    private String getQuery() {
        StringBuilder query = new StringBuilder();
        appendBaseAndTrackWhere(query);
        appendOrderBy(query);
        return query.toString();
    }

    private String getMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        StringBuilder query = new StringBuilder();
        appendBaseAndTrackWhere(query);
        // The schedule filter goes after the window and id filters and before order by, which has
        // to end the statement.
        appendMyScheduleWhere(query, myScheduleItemDao);
        appendOrderBy(query);
        return query.toString();
    }

    private String getBaseQuery() {
        return "Select * from guidebook_event as T ";
    }

    /**
     * Events that start in the day window, or start before it and end after it begins.
     */
    private void appendBaseAndTrackWhere(StringBuilder builder) {
        // With a 04:00 window start, an event from 02:00 to 05:00 passes through endTime > start,
        // and one starting at 04:00 the next day fails startTime < end.
        builder.append("where T.startTime < ? and (T.startTime >= ? or T.endTime > ?)");
        if (mTrackIds.length > 0) {
            builder.append(" and ");
            appendTrackString(builder);
        }
    }

    private void appendTrackString(StringBuilder builder){
        // Ids are written as literals separated by commas, such as T.id in (5,9), and no comma
        // follows the last one.
        builder.append("T.id in (");
        for (int i = 0; i < mTrackIds.length; i++) {
            builder.append(mTrackIds[i]);
            if (i < mTrackIds.length - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
    }

    private void appendMyScheduleWhere(StringBuilder builder, MyScheduleItemDao myScheduleItemDao) {
        builder.append(" and T.id in ");
        builder.append(getMyScheduleItemIdSqlArray(myScheduleItemDao, mGuideId));
    }

    private void appendOrderBy(StringBuilder builder) {
        builder.append(" order by T.startTime, T.rank, T.name, T.endTime");
    }

}
