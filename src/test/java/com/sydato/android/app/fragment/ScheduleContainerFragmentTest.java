/*
 * Opens the schedule from the menu with three sessions on two dates, then checks the day pager,
 * the week strip and the first day's list. The sessions go into the guide before the screen opens,
 * and awaitDay returns the day's adapter once it shows the Keynote.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;
import com.sydato.android.util.ScheduleScreens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiData;

@RunWith(RobolectricTestRunner.class)
public class ScheduleContainerFragmentTest {

    @Test
    public void scheduleFromTheMenuShowsItsDaysTheWeekAndTheDaysRows() throws Exception {
        ApiData.Guide guide = ScheduleScreens.guide();
        // Two sessions fall on the 4th and one on the 6th, so the 5th is a date with nothing in
        // it.
        guide.rows.get("guidebook_event").addAll(Arrays.asList(
                ScheduleScreens.session(guide, 1, "Keynote", "2030-03-04 09:00:00", "2030-03-04 10:00:00"),
                ScheduleScreens.session(guide, 2, "Lunch", "2030-03-04 12:00:00", "2030-03-04 13:00:00"),
                ScheduleScreens.session(guide, 3, "Closing", "2030-03-06 16:00:00", "2030-03-06 17:00:00")));
        Activity activity = ScheduleScreens.openFromMenu(guide);
        ScheduleCursorAdapter day = ScheduleScreens.awaitDay(activity, "Keynote");

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // There are 2 pages, one for each date that has sessions; the empty 5th gets no page.
        assertEquals(2, pager.getAdapter().getCount());
        // the week of Monday 4 March: the 4th and 6th have sessions, the 5th none
        ViewGroup week = (ViewGroup) activity.findViewById(R.id.weekContainerView);
        // Child 0 is the 4th, which is the day the screen opens on, so it is selected.
        assertTrue(week.getChildAt(0).isSelected());
        assertTrue(week.getChildAt(2).isEnabled());
        // The 5th, at index 1, is disabled because no session falls on it.
        assertFalse(week.getChildAt(1).isEnabled());

        // The 4th holds the Keynote at position 0 and Lunch at position 1.
        assertEquals(2, day.getCount());
        TextView start = (TextView) day.getView(1, null, pager).findViewById(R.id.eventStartTime);
        // Row 1 is Lunch at 12:00. Some time formatters put a narrow no-break space (U+202F)
        // before AM/PM, so it is swapped for a plain space and the check passes with either.
        assertEquals("12:00 PM", start.getText().toString().replace('\u202f', ' '));
    }
}
