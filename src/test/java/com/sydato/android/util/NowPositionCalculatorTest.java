/*
 * Checks which row NowPositionCalculator picks as now: the first timed session not yet ended. It
 * works from a cursor of end times and matching row data, with Joda's clock fixed at a UTC time.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.sydato.android.model.ScheduleRowData;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowPositionCalculatorTest {

    private final MatrixCursor cursor = new MatrixCursor(new String[]{"endTime"});
    private final List<ScheduleRowData> rows = new ArrayList<>();

    private void row(String end, boolean allDay) {
        cursor.addRow(new Object[]{end});
        // Only the index and the all-day flag differ between rows.
        rows.add(new ScheduleRowData(rows.size(), "", "", "", null, null, "", 0, "", null, false, allDay, true, ""));
    }

    private int positionAt(String now) {
        DateTimeUtils.setCurrentMillisFixed(LocalDateTime.parse(now).toDateTime(DateTimeZone.UTC).getMillis());
        return new NowPositionCalculator(cursor, rows, DateTimeZone.UTC).calculate();
    }

    @After
    public void realClock() {
        // Restores Joda's system clock so the fixed time does not reach later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void nowIsAtTheFirstSessionNotOverSkippingAllDayOnes() {
        row("2030-03-03 23:59:00", true);
        row("2030-03-03 10:00:00", false);
        row("2030-03-03 12:00:00", false);
        row("2030-03-03 14:00:00", false);

        assertEquals(1, positionAt("2030-03-03T08:00"));
        assertEquals(2, positionAt("2030-03-03T11:30"));
        // At 20:00 every timed session has ended, and the result is the last row, 3. The all-day
        // row is not chosen even though it ends later.
        assertEquals(3, positionAt("2030-03-03T20:00"));
    }
}
