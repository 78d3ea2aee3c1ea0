/*
 * Each test builds a guide in which the Keynote (9:00 to 10:00) and a Workshop (9:30 to 10:30, 3
 * of 10 seats taken) overlap, and signs a user in. The test then seeds My Schedule rows, opens the
 * schedule and drives the add/remove control of a row or the list's selection. Results are read
 * back through fresh database sessions, and teardown closes the screens and clears the stored
 * session.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;
import com.sydato.android.util.ScheduleScreens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiData;

/**
 * Adding sessions to My Schedule from a day's list and removing them, through the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiData.Guide guide;
    private MyScheduleItemDao items;
    /**
     * This is set only by open(), so every test that calls tapAdd must call open() first.
     */
    private ScheduleCursorAdapter day;

    @Before
    public void keynoteAndLimitedWorkshop() throws Exception {
        guide = ScheduleScreens.guide();
        // The Workshop starts half an hour into the Keynote, so adding either one while the other
        // is saved is an overlap.
        JsonObject workshop = ScheduleScreens.session(guide, 2, "Workshop", "2030-03-04 09:30:00", "2030-03-04 10:30:00");
        // The capacity fields make the Workshop a limited session, which the tests expect to carry
        // a registration status.
        workshop.addProperty("maxCapacity", 10);
        workshop.addProperty("registeredAttendees", 3);
        guide.rows.get("guidebook_event").addAll(Arrays.asList(
                ScheduleScreens.session(guide, 1, "Keynote", "2030-03-04 09:00:00", "2030-03-04 10:00:00"), workshop));
        Accounts.signIn("ada@example.com");
        // This DAO seeds My Schedule rows before the screen opens. Reads after that go through
        // item(), so this session's cache does not hide later changes.
        items = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
    }

    @After
    public void signOut() {
        // Closes the launched activities and wipes the session data, so the next test starts from
        // the same state.
        Servers.destroyAll();
        SessionState.getInstance(context).clearData();
    }

    private void open() throws Exception {
        Activity activity = ScheduleScreens.openFromMenu(guide);
        day = ScheduleScreens.awaitDay(activity, "Keynote");
    }

    private void tapAdd(int position) throws Exception {
        // Inflates the row at this position with a throwaway parent and clicks its add/remove
        // region, as a tap on the list would.
        day.getView(position, null, new FrameLayout(context)).findViewById(R.id.myAlertImageClickRegion).performClick();
        ScheduleScreens.await(() -> true);
    }

    /**
     * The item as the database holds it now (a new session: the test's own caches what it loaded).
     */
    private MyScheduleItem item(long id) {
        return new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().load(id);
    }

    private void awaitItem(final long id, final Callable<Boolean> condition) throws Exception {
        // The null check runs first because the conditions passed in call item(id) again and would
        // fail on a missing row.
        ScheduleScreens.await(() -> item(id) != null && condition.call());
    }

    @Test
    public void addingAsksAboutOverlapsThenSetsTheReminderWhoseAlarmPostsTheNotification() throws Exception {
        // The Keynote (id 1) is already in My Schedule, so adding the overlapping Workshop must
        // raise the conflict dialog naming it.
        items.insert(new MyScheduleItem(1L, guide.id, guide.productIdentifier, 0L, 0L, 0L, false, null));
        open();

        // Position 1 is the Workshop, since the Keynote starts earlier and sits at 0.
        tapAdd(1);
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(conflict).getMessage().toString().contains("Keynote"));
        // Confirming the conflict moves on to the reminder choice.
        conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScheduleScreens.await(() -> true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 15 minutes before
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ScheduleScreens.await(() -> alarms.peekNextScheduledAlarm() != null); // set in the background after the item is saved
        // The reminder is stored as 15 × 60000 = 900000 ms before the start.
        assertEquals(Long.valueOf(15 * 60000), item(2).getPrior());
        // Because the Workshop is limited, adding it records a pending registration.
        assertEquals(Integer.valueOf(EventRegistration.REGISTERING), item(2).getStatus());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The Workshop starts at 9:30 in the guide's own time zone, and 15 minutes before that is
        // 9:15.
        assertEquals(new DateTime(2030, 3, 4, 9, 15, DateTimeZone.forID(guide.timezone)).getMillis(), alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent delivers what the alarm would deliver at its trigger
        // time.
        alarm.operation.send();
        ScheduleScreens.await(() -> true);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Workshop", shadowOf(notification).getContentText().toString());
        Intent session = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EventActivity.class.getName(), session.getComponent().getClassName());
        // The session id travels as the string "2", not as a number.
        assertEquals("2", session.getStringExtra("id"));
    }

    @Test
    public void removingALimitedSessionAsksFirstAndGivesTheSeatBack() throws Exception {
        // The Workshop is already saved and registered, so the tap removes it instead of adding
        // it.
        items.insert(new MyScheduleItem(2L, guide.id, guide.productIdentifier, 0L, 0L, 0L, false, EventRegistration.REGISTERED));
        open();

        tapAdd(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removal hides the row rather than deleting it, which is why awaitItem can still load it.
        // The UNREGISTERING status is what gives the seat back.
        awaitItem(2, () -> item(2).getHidden());
        assertEquals(Integer.valueOf(EventRegistration.UNREGISTERING), item(2).getStatus());
    }

    @Test
    public void removingCheckedSessionsSkipsTheOnesNotInMySchedule() throws Exception {
        // Only the Workshop is in My Schedule, so the Keynote that gets checked next has nothing
        // to remove.
        items.insert(new MyScheduleItem(2L, guide.id, guide.productIdentifier, 0L, 0L, 0L, false, null));
        Activity activity = ScheduleScreens.openFromMenu(guide);
        ListView list = ScheduleScreens.awaitList(activity, "Keynote").getWrappedList();

        // A long press checks the Keynote, which is not in My Schedule, and a tap the Workshop.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ArrayList<View> remove = new ArrayList<>();
        // Polls the whole window until a view with the remove text appears. The list is only read
        // once it is non-empty, so entries collected on repeated passes do no harm.
        ScheduleScreens.await(() -> {
            activity.getWindow().getDecorView().findViewsWithText(remove, activity.getString(R.string.REMOVE_FROM_MY_SCHEDULE), View.FIND_VIEWS_WITH_TEXT);
            return !remove.isEmpty();
        });
        remove.get(0).performClick();
        // The test passes when the Workshop is hidden even though the checked Keynote had no row.
        awaitItem(2, () -> item(2).getHidden());
    }
}
