package com.sydato.android.network;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonObject;
import com.sydato.android.EventConnection;
import com.sydato.android.EventConnectionDao;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.Guide;
import com.sydato.android.util.ScheduleScreens;
import com.sydato.android.util.TestGuide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiData;
import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleConnectionsRequestTest {

    @After
    public void stopServer() {
        ApiServer.reset();
        System.clearProperty(Settings.API_HOST_PROPERTY);
    }

    @Test
    public void connectionsAttendingAndSeatsTakenComeFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.setProperty(Settings.API_HOST_PROPERTY, ApiServer.start(0));
        ApiData data = ApiServer.data();
        ApiData.User ada = data.users.get(0);
        ApiData.User ben = data.users.get(1);
        ada.connections.add(ben.id);
        data.sessions.put("ada-token", ada);
        SessionState.getInstance(context).setData("ada-token");
        // Ben has the workshop in My Schedule and one of its 10 seats
        data.addSession(TestGuide.ID, 20, 10, false).registered.add(ben.id);
        JsonObject item = new JsonObject();
        item.addProperty("event_id", 20);
        item.addProperty("guide_id", TestGuide.ID);
        data.putScheduleItem(ben.id, item);

        ContentValues workshop = TestGuide.event(20, "Workshop", "2030-03-04 09:30:00", "2030-03-04 10:30:00");
        final Guide guide = TestGuide.write(context, workshop, TestGuide.event(21, "Lunch", "2030-03-04 12:00:00", "2030-03-04 13:00:00"));
        final EventConnectionDao connections = new GuidebookDatabase(context).newAppSession().getEventConnectionDao();
        new ScheduleConnectionsRequest(context, guide).queue();
        ScheduleScreens.await(() -> connections.loadAll().size() > 0);

        EventConnection connection = connections.loadAll().get(0);
        assertEquals(Long.valueOf(20), connection.getEventId());
        assertEquals(String.valueOf(ben.id), connection.getUserId());
        assertEquals(Integer.valueOf(1), guide.getDatabase(context).getSession().getGuideEventDao().load(20L).getRegisteredAttendees());
        assertEquals(Integer.valueOf(10), guide.getDatabase(context).getSession().getGuideEventDao().load(20L).getMaxCapacity());
    }
}
