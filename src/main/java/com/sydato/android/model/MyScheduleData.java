package com.sydato.android.model;

import java.util.Date;
import java.util.List;

/**
 * Schedule rows to add to or remove from My Schedule. getPositions gives the rows; every other
 * method takes a row position.
 */
public interface MyScheduleData {

    /**
     * Each position returned here is a valid argument for the other methods.
     */
    List<Integer> getPositions();

    long getEventId(int position);

    String getEventTitle(int position);

    /**
     * The event's start as an instant, from its local start time in the guide's time zone.
     */
    Date getStartDate(int position);

    boolean hasAlarm(int position);

    void addAlarmString(int position, String alarmString);

    void removeAlarmString(int position);
}
