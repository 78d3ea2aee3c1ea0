package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.app.activity.guide.details.session.LimitedEvent;
import com.sydato.android.parsing.SqlDateTimeFormatter;

import org.joda.time.LocalDateTime;

/**
 * One row of a guidebook_event query ("Select * from guidebook_event ..."), read by column name at
 * its position; the cursor is shared, so every read first moves to the position. Times are local
 * date-times in SqlDateTimeFormatter's form; flags are 0 or 1. A column that the guide's database
 * lacks makes its read throw IllegalStateException.
 */
public class GuideEventCursor implements LimitedEvent {

    private final Cursor cursor;
    private final int position;

    /**
     * Does not own the cursor: nothing here closes it, and position must be a row of it.
     */
    public GuideEventCursor(Cursor cursor, int position) {
        this.cursor = cursor;
        this.position = position;
    }

    public long getId() {
        return cursor().getLong(cursor.getColumnIndex("id"));
    }

    public int getGuideId() {
        return cursor().getInt(cursor.getColumnIndex("guideId"));
    }

    public String getName() {
        return cursor().getString(cursor.getColumnIndex("name"));
    }

    public LocalDateTime getLocalStartTime() {
        return getTime("startTime");
    }

    public LocalDateTime getLocalEndTime() {
        return getTime("endTime");
    }

    public boolean getAllDay() {
        // Any nonzero value counts as all-day.
        return cursor().getInt(cursor.getColumnIndex("allDay")) != 0;
    }

    /**
     * Whether the event can be added to My Schedule.
     */
    public boolean getAddToSchedule() {
        return cursor().getInt(cursor.getColumnIndex("addToSchedule")) != 0;
    }

    /**
     * The event's location ids, empty or null when it has none.
     */
    public String getLocations() {
        return cursor().getString(cursor.getColumnIndex("locations"));
    }

    /**
     * The ids of the event's tracks, comma-separated; empty or null when it has none.
     */
    public String getTracks() {
        return cursor().getString(cursor.getColumnIndex("tracks"));
    }

    @Override
    public Integer getMaxCapacity() {
        int index = cursor().getColumnIndex("maxCapacity");
        // SQL NULL gives null rather than 0.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    @Override
    public Integer getRegisteredAttendees() {
        int index = cursor().getColumnIndex("registeredAttendees");
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    @Override
    public Boolean getWaitlist() {
        return getFlag("waitlist");
    }

    @Override
    public Boolean getRequireLogin() {
        return getFlag("requireLogin");
    }

    @Override
    public LocalDateTime getLocalRegistrationStartTime() {
        return getTime("registrationStartTime");
    }

    private Boolean getFlag(String column) {
        int index = cursor().getColumnIndex(column);
        // SQL NULL stays null; any nonzero value reads as true.
        return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
    }

    private LocalDateTime getTime(String column) {
        String time = cursor().getString(cursor.getColumnIndex(column));
        // A NULL time column gives null without reaching the parser.
        return time == null ? null : SqlDateTimeFormatter.get().parseLocalDateTime(time);
    }

    /**
     * Every read moves the shared cursor first, because other holders may have moved it since the
     * last read.
     */
    private Cursor cursor() {
        cursor.moveToPosition(position);
        return cursor;
    }
}
