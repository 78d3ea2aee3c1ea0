package com.sydato.android.model;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Something a schedule row shows for an event (its start text, its header, its description), made
 * from the event's local start and end on the schedule day currentDate.
 */
public interface DisplayProvider<T> {

    /**
     * itemEnd may be null, as EndTime checks; not every implementation uses timeZone.
     */
    T get(LocalDateTime itemStart, LocalDateTime itemEnd, LocalDate currentDate, DateTimeZone timeZone);
}
