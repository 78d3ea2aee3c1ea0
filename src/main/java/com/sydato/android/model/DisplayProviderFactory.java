package com.sydato.android.model;

import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDate;

/**
 * Picks the provider for an event by where the schedule day currentDate falls within it. A schedule
 * day starts hourOffset hours after midnight, so with hourOffset 4 an event from 22:00 to 02:00 is
 * on one day. An event on one day gets the standard provider; one over several days gets the first
 * day's, a middle day's or the end day's.
 */
public abstract class DisplayProviderFactory<T> {

    protected final LocalDate currentDate;
    protected final int hourOffset;

    public DisplayProviderFactory(LocalDate currentDate, int hourOffset) {
        this.currentDate = currentDate;
        this.hourOffset = hourOffset;
    }

    public T get(GuideEventCursor eventCursor) {
        // The end-day test must come before the middle-day test, because the end day also falls
        // after the start day.
        if (!ScheduleUtil.isMultiDayEvent(hourOffset, eventCursor)) {
            return getStandard(eventCursor);
        } else if (ScheduleUtil.isEndDay(currentDate, hourOffset, eventCursor)) {
            return getEndDay(eventCursor);
        } else if (currentDate.isAfter(eventCursor.getLocalStartTime().minusHours(hourOffset).toLocalDate())) {
            return getMiddleDay(eventCursor);
        }
        // Otherwise currentDate is the start day.
        return getFirstDay(eventCursor);
    }

    public abstract T getStandard(GuideEventCursor eventCursor);

    public abstract T getFirstDay(GuideEventCursor eventCursor);

    public abstract T getMiddleDay(GuideEventCursor eventCursor);

    public abstract T getEndDay(GuideEventCursor eventCursor);
}
