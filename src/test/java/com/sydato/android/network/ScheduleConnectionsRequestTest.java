/*
 * Drives the schedule screen end to end against a local API server started once for the class. It
 * builds a guide with two sessions and seeds the server with a signed-in user, one connection, a
 * limited workshop and a My Schedule entry. It then opens the schedule from the menu and waits for
 * the server's answers to reach the day adapter. After that, the keynote row should show one
 * connection attending and the workshop row the seats left.
 */
package com.sydato.android.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;
import com.sydato.android.util.ScheduleScreens;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiData;
import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleConnectionsRequestTest {

    /**
     * Before the application starts: the app keeps the API host it first reads.
     */
    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        // The host the server returns goes into the API host property before any test starts the
        // application.
        System.setProperty(Settings.API_HOST_PROPERTY, ApiServer.start(0));
    }

    @After
    public void signOut() {
        // Clears the servers and the saved session so the sign-in does not carry over.
        Servers.destroyAll();
        SessionState.getInstance(RuntimeEnvironment.getApplication()).clearData();
    }

    @Test
    public void scheduleShowsConnectionsAttendingAndSeatsLeftFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiData.Guide guide = ScheduleScreens.guide();
        guide.rows.get("guidebook_event").addAll(Arrays.asList(
                ScheduleScreens.session(guide, 1, "Keynote", "2030-03-04 09:00:00", "2030-03-04 10:00:00"),
                ScheduleScreens.session(guide, 2, "Workshop", "2030-03-04 11:00:00", "2030-03-04 12:00:00")));
        // Ada is signed in and connected with Ben, who has the keynote in My Schedule and one of
        // the workshop's 10 seats
        ApiData data = ApiServer.data();
        // The first two users of the server data act as the signed-in user and their connection.
        ApiData.User ada = data.users.get(0);
        ApiData.User ben = data.users.get(1);
        ada.connections.add(ben.id);
        Accounts.signIn(ada.email);
        // Event 2 gets 10 seats with the connection registered, so one seat is taken.
        data.addSession(guide.id, 2, 10, false).registered.add(ben.id);
        // An item naming event 1 of this guide, put into the connection's schedule, is what counts
        // them as attending the keynote.
        JsonObject keynote = new JsonObject();
        keynote.addProperty("event_id", 1);
        keynote.addProperty("guide_id", guide.id);
        data.putScheduleItem(ben.id, keynote);

        Activity activity = ScheduleScreens.openFromMenu(guide);
        ScheduleCursorAdapter day = ScheduleScreens.awaitDay(activity, "Keynote");
        // The day can show before the server replies; waiting until the workshop row reports
        // capacity 10 makes the checks below run on the updated rows.
        ScheduleScreens.await(() -> Integer.valueOf(10).equals(day.getItem(1).getMaxCapacity()));

        ViewGroup keynoteRow = (ViewGroup) day.getView(0, null, new FrameLayout(context)).findViewById(R.id.eventRowDetails);
        // The first child of the row details holds the connection count.
        assertEquals("1", ((TextView) keynoteRow.getChildAt(0)).getText().toString());
        TextView seats = (TextView) day.getView(1, null, new FrameLayout(context)).findViewById(R.id.spacesTextLabel);
        // 10 seats minus one registered leaves 9.
        assertEquals("9 spots left", seats.getText().toString());
    }
}
