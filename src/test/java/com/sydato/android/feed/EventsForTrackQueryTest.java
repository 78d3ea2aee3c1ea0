/*
 * Checks EventsForTrackQuery's day window on a guide written by TestGuide, with five events placed
 * around one day whose schedule runs from 4:00 to 4:00 the next morning. Setup also writes three
 * My Schedule items for events 1 to 3 into the app database, so the My Schedule variant can be
 * checked against the same guide.
 */
package com.sydato.android.feed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.TestGuide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsForTrackQueryTest {

    private final LocalDate day = new LocalDate(2030, 3, 3);
    private GuideDatabase database;

    @Before
    public void writeGuide() {
        Context context = RuntimeEnvironment.getApplication();
        // Event 1 is inside the day, 2 is after midnight but before the 4:00 cutoff, 3 is on the
        // next schedule day, 4 spans the whole day, and 5 ends before 4:00 and so falls on the
        // previous day.
        database = TestGuide.write(context,
                TestGuide.event(1, "Morning", "2030-03-03 09:00:00", "2030-03-03 10:00:00"),
                TestGuide.event(2, "Late night", "2030-03-04 02:00:00", "2030-03-04 03:00:00"),
                TestGuide.event(3, "Next day", "2030-03-04 09:00:00", "2030-03-04 10:00:00"),
                TestGuide.event(4, "Three days", "2030-03-02 10:00:00", "2030-03-05 10:00:00"),
                TestGuide.event(5, "Before four", "2030-03-03 03:00:00", "2030-03-03 03:30:00")).getDatabase(context);
        MyScheduleItemDao items = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        items.insert(new MyScheduleItem(1L, TestGuide.ID, TestGuide.PRODUCT, 0L, 0L, 0L, false, null));
        // Only this item is created with the boolean flag set.
        items.insert(new MyScheduleItem(2L, TestGuide.ID, TestGuide.PRODUCT, 0L, 0L, 0L, true, null));
        items.insert(new MyScheduleItem(3L, TestGuide.ID, TestGuide.PRODUCT, 0L, 0L, 0L, false, null));
    }

    /**
     * Reads the id column and closes the cursor, so each query result can be consumed only once.
     */
    private static List<Long> ids(Cursor cursor) {
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex("id")));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void dayWindowRunsFromFourToFourAndTakesEventsGoingOn() {
        // Results come in start order: 4 began the day before, then 1 at 09:00, then 2 at 02:00.
        // The extra ids limit the result to events 2 and 3, and only 2 is in the day. getAll
        // returns the same three events as DAO objects.
        assertEquals(Arrays.asList(4L, 1L, 2L), ids(database.queryGuideSessions(new EventsForTrackQuery(day, 4, TestGuide.ID))));
        assertEquals(Arrays.asList(2L), ids(database.queryGuideSessions(new EventsForTrackQuery(day, 4, TestGuide.ID, 2L, 3L))));
        assertEquals(3, new EventsForTrackQuery(day, 4, TestGuide.ID).getAll(database.getSession().getGuideEventDao()).size());
    }

    @Test
    public void myScheduleQueryKeepsTheDaysShownItems() {
        MyScheduleItemDao items = new GuidebookDatabase(RuntimeEnvironment.getApplication()).newAppSession().getMyScheduleItemDao();
        // Item 3 is on the next day and item 2 is the flagged one, so only 1 is left.
        assertEquals(Arrays.asList(1L), ids(database.queryGuideSessionsInMySchedule(new EventsForTrackQuery(day, 4, TestGuide.ID), items)));
    }
}
