/*
 * Answers MyScheduleData from two sources indexed by the same position: rowData supplies the id,
 * the title and the reminder text, and the event cursor supplies the start time. addAlarmString
 * and removeAlarmString change rowData's entries in place, so the caller's list sees the new text.
 */
package com.sydato.android.model;

import android.database.Cursor;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

/**
 * MyScheduleData over a list's event cursor and its row data, whose reminder texts it changes.
 */
public class MyScheduleDataImpl implements MyScheduleData {

    private final List<Integer> positions;
    private final Cursor cursor;
    private final List<ScheduleRowData> rowData;
    /**
     * The guide's time zone, converted to Joda's form on every start read.
     */
    private final TimeZone timeZone;

    public MyScheduleDataImpl(List<Integer> positions, Cursor cursor, List<ScheduleRowData> rowData, TimeZone timeZone) {
        this.positions = positions;
        this.cursor = cursor;
        this.rowData = rowData;
        this.timeZone = timeZone;
    }

    @Override
    public List<Integer> getPositions() {
        return positions;
    }

    @Override
    public long getEventId(int position) {
        return rowData.get(position).eventId;
    }

    @Override
    public String getEventTitle(int position) {
        return rowData.get(position).eventTitleString;
    }

    @Override
    public Date getStartDate(int position) {
        // A new GuideEventCursor moves the shared cursor to the position; the local start time is
        // then placed in the guide's time zone to give an instant.
        return new GuideEventCursor(cursor, position).getLocalStartTime().toDateTime(DateTimeZone.forTimeZone(timeZone)).toDate();
    }

    @Override
    public boolean hasAlarm(int position) {
        return rowData.get(position).hasAlarm();
    }

    @Override
    public void addAlarmString(int position, String alarmString) {
        rowData.get(position).alarmString = alarmString;
    }

    @Override
    public void removeAlarmString(int position) {
        rowData.get(position).alarmString = null;
    }
}
