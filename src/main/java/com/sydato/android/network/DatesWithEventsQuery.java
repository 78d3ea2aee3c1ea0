package com.sydato.android.network;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.feed.EventsForTrackQuery;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.parsing.SqlDateTimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * The schedule days that have events, in order. A schedule day starts hourOffset hours after
 * midnight, and an event is on every day from its start to its end. With ids given, only those
 * events count, as in EventsForTrackQuery.
 */
public class DatesWithEventsQuery {

    private final int hourOffset;
    private final long[] trackIds;

    public DatesWithEventsQuery(int hourOffset, long[] trackIds) {
        this.hourOffset = hourOffset;
        this.trackIds = trackIds;
    }

    public Set<LocalDate> getAll(GuideEventDao guideEventDao) {
        List<Long> ids = new ArrayList<>();
        // With no ids the list stays empty, which getDates reads as all events.
        for (int i = 0; trackIds != null && i < trackIds.length; i++) {
            ids.add(trackIds[i]);
        }
        return getDates(guideEventDao, ids);
    }

    /**
     * The days of the events in the user's My Schedule for the guide (of those ids, when given).
     */
    public Set<LocalDate> getAttending(GuideEventDao guideEventDao, MyScheduleItemDao myScheduleItemDao, int guideId) {
        List<Long> ids = new ArrayList<>();
        for (MyScheduleItem item : EventsForTrackQuery.getMyScheduleItems(myScheduleItemDao, guideId)) {
            // Without ids, every My Schedule item counts.
            boolean inIds = trackIds == null || trackIds.length == 0;
            for (int i = 0; !inIds && i < trackIds.length; i++) {
                inIds = trackIds[i] == item.getId();
            }
            if (inIds) {
                ids.add(item.getId());
            }
        }
        // An empty list would mean all events in getDates, so no days are returned instead.
        return ids.isEmpty() ? new TreeSet<LocalDate>() : getDates(guideEventDao, ids);
    }

    /**
     * The days of the events with these ids, or of all events when there are none.
     */
    private Set<LocalDate> getDates(GuideEventDao guideEventDao, List<Long> ids) {
        // Events without a start time have no day and are skipped.
        StringBuilder where = new StringBuilder("where T.startTime is not null");
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? " and T.id in (?" : ", ?");
            args[i] = String.valueOf(ids.get(i));
        }
        where.append(args.length > 0 ? ")" : "");

        // A TreeSet keeps the days sorted and without duplicates.
        Set<LocalDate> dates = new TreeSet<>();
        for (GuideEvent event : guideEventDao.queryRaw(where.toString(), args)) {
            LocalDate day = scheduleDay(event.getLocalStartTimeString());
            // An event without an end counts on its start day only.
            LocalDate last = event.getLocalEndTimeString() == null ? day : scheduleDay(event.getLocalEndTimeString());
            // A do-while, so the start day is added even when the end day comes before it.
            do {
                dates.add(day);
                day = day.plusDays(1);
            } while (!day.isAfter(last));
        }
        return dates;
    }

    private LocalDate scheduleDay(String time) {
        // For example, with hourOffset 4 an event at 02:30 on the 5th falls on the schedule day of
        // the 4th.
        return LocalDateTime.parse(time, SqlDateTimeFormatter.get()).minusHours(hourOffset).toLocalDate();
    }
}
