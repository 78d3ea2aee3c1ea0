/*
 * Builds one schedule row the way the schedule screen does, from a guide written by TestGuide and
 * app data in GuidebookDatabase, and checks what ScheduleCursorAdapter renders for it. The event
 * cursor comes from EventsForTrackQuery. ScheduleRowDataFactory combines that cursor with tracks,
 * connections and locations into row data, and the adapter is given both the cursor and the row
 * list.
 */
package com.sydato.android.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydato.android.DaoSession;
import com.sydato.android.EventConnection;
import com.sydato.android.R;
import com.sydato.android.feed.EventsForTrackQuery;
import com.sydato.android.model.GuideEventCursor;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.TestGuide;

import java.util.Arrays;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCursorAdapterTest {

    @Test
    public void rowShowsConnectionsAttendingAndSeatsLeft() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues workshop = TestGuide.event(20, "Workshop", "2030-03-03 09:00:00", "2030-03-03 10:00:00");
        // 10 seats with 7 registered gives the 3 spots left checked below.
        workshop.put("maxCapacity", 10);
        workshop.put("registeredAttendees", 7);
        GuideDatabase guide = TestGuide.write(context, workshop).getDatabase(context);
        DaoSession app = new GuidebookDatabase(context).newAppSession();
        // Two connection rows for event 20 give the count 2 shown in the row details.
        app.getEventConnectionDao().insertInTx(Arrays.asList(new EventConnection(null, 20L, "3"), new EventConnection(null, 20L, "4")));

        LocalDate day = new LocalDate(2030, 3, 3);
        // The query and the row factory both use a day start of 4, so both place the 09:00
        // workshop on this day.
        Cursor cursor = guide.queryGuideSessions(new EventsForTrackQuery(day, 4, TestGuide.ID));
        // Position 0 of the cursor is the workshop, the only event written.
        ScheduleRowData row = new ScheduleRowDataFactory(day, 4, DateTimeZone.UTC, context, guide.getSession().getGuideTrackDao(),
                app.getEventConnectionDao(), guide.getSession().getGuideEventLocationDao())
                .fromEventCursor(new GuideEventCursor(cursor, 0), app.getMyScheduleItemDao(), false);
        ScheduleCursorAdapter adapter = new ScheduleCursorAdapter(context, cursor, DateTimeZone.UTC, Arrays.asList(row));
        View view = adapter.getView(0, null, new FrameLayout(context));

        assertEquals("Workshop", ((TextView) view.findViewById(R.id.eventTitle)).getText().toString());
        // Narrow no-break spaces that some formatters put before AM/PM are replaced for the
        // comparison.
        assertEquals("9:00 AM", ((TextView) view.findViewById(R.id.eventStartTime)).getText().toString().replace('\u202f', ' '));
        assertEquals("3 spots left", ((TextView) view.findViewById(R.id.spacesTextLabel)).getText().toString());
        // The connection count sits in the first child of the details group.
        TextView connections = (TextView) ((android.view.ViewGroup) view.findViewById(R.id.eventRowDetails)).getChildAt(0);
        assertEquals("2", connections.getText().toString());
        // a limited session needs a signed-in user
        assertFalse(adapter.isCheckItemAllowed(0));
        // The click message states why checking the row is refused.
        assertEquals("Sign in to add this session.", adapter.getItemClickToastMessage(0));
    }
}
