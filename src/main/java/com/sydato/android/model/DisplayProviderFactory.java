package com.sydato.android.model;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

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
        LocalDate startDay = scheduleDay(eventCursor.getLocalStartTime());
        LocalDate endDay = eventCursor.getLocalEndTime() == null ? startDay : scheduleDay(eventCursor.getLocalEndTime());
        if (!endDay.isAfter(startDay)) {
            return getStandard(eventCursor);
        } else if (!currentDate.isAfter(startDay)) {
            return getFirstDay(eventCursor);
        } else if (!currentDate.isBefore(endDay)) {
            return getEndDay(eventCursor);
        }
        return getMiddleDay(eventCursor);
    }

    private LocalDate scheduleDay(LocalDateTime time) {
        return time.minusHours(hourOffset).toLocalDate();
    }

    public abstract T getStandard(GuideEventCursor eventCursor);

    public abstract T getFirstDay(GuideEventCursor eventCursor);

    public abstract T getMiddleDay(GuideEventCursor eventCursor);

    public abstract T getEndDay(GuideEventCursor eventCursor);
}
