/*
 * Checks that a boot broadcast re-creates reminder alarms from My Schedule. The first test writes
 * a guide and a saved item with a 15-minute reminder, boots, and inspects the alarm that was set.
 * The second adds and then removes a session through the schedule screen, and checks that booting
 * afterwards sets no alarm.
 */
package com.sydato.android.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.R;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;
import com.sydato.android.util.ScheduleScreens;
import com.sydato.android.util.TestGuide;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiData;

@RunWith(RobolectricTestRunner.class)
public class OnBootAlarmSetupTest {

    @Test
    public void bootSetsTheRemindersOfMyScheduleAgain() {
        Context context = RuntimeEnvironment.getApplication();
        TestGuide.write(context, TestGuide.event(10, "Keynote", "2030-03-03 09:00:00", "2030-03-03 10:00:00"));
        // The reminder is 15 × 60000 ms, and the status is null because the session is not a
        // limited one.
        new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().insert(
                new MyScheduleItem(10L, TestGuide.ID, TestGuide.PRODUCT, 15 * 60000L, 0L, 0L, false, null));

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the boot receiver run before the alarm manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The session starts at 9:00 and the alarm is due 15 minutes earlier, at 8:45 UTC.
        assertEquals(new DateTime(2030, 3, 3, 8, 45, DateTimeZone.UTC).getMillis(), alarm.getTriggerAtMs());
        // The alarm targets EventAlertAlarm and carries the session title that its notification
        // needs.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.sydato.android.app.receiver.EventAlertAlarm", intent.getComponent().getClassName());
        assertEquals("Keynote", intent.getStringExtra("eventTitle"));
    }

    @Test
    public void bootLeavesOutASessionRemovedFromMySchedule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiData.Guide guide = ScheduleScreens.guide();
        guide.rows.get("guidebook_event").add(ScheduleScreens.session(guide, 1, "Keynote", "2030-03-04 09:00:00", "2030-03-04 10:00:00"));
        ScheduleCursorAdapter day = ScheduleScreens.awaitDay(ScheduleScreens.openFromMenu(guide), "Keynote");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        View add = day.getView(0, null, new FrameLayout(context)).findViewById(R.id.myAlertImageClickRegion);
        // The first click adds the Keynote; choosing item 2 gives a 15-minute reminder, and the
        // alarm shows up once it is saved.
        add.performClick();
        ScheduleScreens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 15 minutes before
        ScheduleScreens.await(() -> alarms.peekNextScheduledAlarm() != null);
        // A second click on the same row removes the session. The wait lasts until its alarm has
        // been cancelled.
        add.performClick();
        ScheduleScreens.await(() -> alarms.peekNextScheduledAlarm() == null);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // After the reboot the removed session still gets no alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
