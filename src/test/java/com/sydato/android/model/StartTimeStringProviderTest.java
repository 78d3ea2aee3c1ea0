/*
 * Checks the start label that StartTimeStringProvider gives one row of a schedule day, depending
 * on where that day falls within the event, with days starting at 4:00 and times read in UTC.
 */
package com.sydato.android.model;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTimeStringProviderTest {

    /**
     * Columns are the ones GuideEventCursor reads; each added row is one event, with allDay 0 or
     * 1.
     */
    private final MatrixCursor cursor = new MatrixCursor(new String[]{"startTime", "endTime", "allDay"});

    /**
     * The factory picks a provider for the event, which then formats its start and end for the
     * day. Narrow no-break spaces that some locales put before AM/PM become plain spaces so the
     * text compares.
     */
    private String text(int row, LocalDate day) {
        GuideEventCursor event = new GuideEventCursor(cursor, row);
        return new StartTimeStringProvider.Factory(day, 4, RuntimeEnvironment.getApplication()).get(event)
                .get(event.getLocalStartTime(), event.getLocalEndTime(), day, DateTimeZone.UTC).replace('\u202f', ' ');
    }

    @Test
    public void startTextFollowsWhereTheDayFallsInTheEvent() {
        cursor.addRow(new Object[]{"2030-03-03 09:00:00", "2030-03-03 10:00:00", 0});
        cursor.addRow(new Object[]{"2030-03-03 09:00:00", "2030-03-05 11:00:00", 0});
        cursor.addRow(new Object[]{"2030-03-03 09:00:00", "2030-03-06 02:00:00", 0});
        cursor.addRow(new Object[]{"2030-03-03 00:00:00", "2030-03-03 23:59:00", 1});
        LocalDate first = new LocalDate(2030, 3, 3);

        // A one-day event and the first day of a longer one both show the start time.
        assertEquals("9:00 AM", text(0, first));
        assertEquals("9:00 AM", text(1, first));
        // A day wholly inside the event reads All day; the day holding the end reads Ends today.
        assertEquals("All day", text(1, first.plusDays(1)));
        assertEquals("Ends today", text(1, first.plusDays(2)));
        // 02:00 on the 6th still belongs to the schedule day of the 5th (days start at 4:00)
        assertEquals("Ends tomorrow", text(2, first.plusDays(2)));
        // The allDay flag gives All day even on the event's only day.
        assertEquals("All day", text(3, first));
    }
}
