/*
 * Precomputed strings and flags for one schedule row, so binding only copies values into views.
 * Every field is final except alarmString, which callers change in place to switch the reminder
 * without rebuilding the row.
 */
package com.sydato.android.model;

import com.sydato.android.app.activity.guide.details.session.EventLimitedData;

import java.util.List;

/**
 * What one schedule row shows, made ahead of binding by ScheduleRowDataFactory. alarmString is the
 * reminder text while the event is in My Schedule and null otherwise; adding and removing change it
 * in place.
 */
public class ScheduleRowData {

    public final long eventId;
    public final String eventTitleString;
    public final String eventStartTimeString;
    public final String eventEndTimeString;
    public String alarmString;
    public final List<Integer> trackColorsList;
    public final String headerTextString;
    public final long headerId;
    public final String connectionsCount;
    public final EventLimitedData eventLimitedData;
    public final boolean isAdded;
    public final boolean allDay;
    public final boolean allowAdd;
    public final String locationText;

    /**
     * The list and EventLimitedData are stored as the references given, so later changes a caller
     * makes to them show in the row.
     */
    public ScheduleRowData(long eventId, String eventTitleString, String eventStartTimeString,
                           String eventEndTimeString, String alarmString, List<Integer> trackColorsList,
                           String headerTextString, long headerId, String connectionsCount,
                           EventLimitedData eventLimitedData, boolean isAdded, boolean allDay,
                           boolean allowAdd, String locationText) {
        this.eventId = eventId;
        this.eventTitleString = eventTitleString;
        this.eventStartTimeString = eventStartTimeString;
        this.eventEndTimeString = eventEndTimeString;
        this.alarmString = alarmString;
        this.trackColorsList = trackColorsList;
        this.headerTextString = headerTextString;
        this.headerId = headerId;
        this.connectionsCount = connectionsCount;
        this.eventLimitedData = eventLimitedData;
        this.isAdded = isAdded;
        this.allDay = allDay;
        this.allowAdd = allowAdd;
        this.locationText = locationText;
    }

    /**
     * True whenever alarmString is non-null; an empty string still counts as a reminder, and only
     * null means none.
     */
    public boolean hasAlarm() {
        return alarmString != null;
    }
}
