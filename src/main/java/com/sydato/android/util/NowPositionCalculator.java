package com.sydato.android.util;

import android.database.Cursor;

import com.sydato.android.model.GuideEventCursor;
import com.sydato.android.model.ScheduleRowData;

import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * The row of a day's schedule where the current time falls: the first session, all-day ones left
 * out, that has not ended yet in the guide's time zone; the last row when all have ended, 0 for no
 * rows.
 */
public class NowPositionCalculator {

    private final Cursor cursor;
    private final List<ScheduleRowData> rowData;
    private final DateTimeZone timeZone;

    public NowPositionCalculator(Cursor cursor, List<ScheduleRowData> rowData, DateTimeZone timeZone) {
        this.cursor = cursor;
        this.rowData = rowData;
        this.timeZone = timeZone;
    }

    public int calculate() {
        LocalDateTime now = LocalDateTime.now(timeZone);
        for (int i = 0; i < rowData.size(); i++) {
            // The same index i is used for rowData and the cursor, so both must list the rows in
            // the same order.
            LocalDateTime end = new GuideEventCursor(cursor, i).getLocalEndTime();
            // A session with no end time is never the current one.
            if (!rowData.get(i).allDay && end != null && end.isAfter(now)) {
                return i;
            }
        }
        // When every session has ended, the last row is the answer; an empty list gives 0, not -1.
        return Math.max(0, rowData.size() - 1);
    }
}
