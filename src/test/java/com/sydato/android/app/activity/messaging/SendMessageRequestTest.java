package com.sydato.android.app.activity.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.persistence.CurrentUserState;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A chat opens only for a signed-in user checked in to the guide, waits for messaging to sign in,
 * and never opens with the user herself.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageRequestTest {

    @After
    public void end() throws Exception {
        Messaging.end();
    }

    @Test
    public void gatesOnLoginAndCheckInThenWaitsForMessaging() throws Exception {
        Messaging.start();
        ObservableActivity activity = Robolectric.buildActivity(ObservableActivity.class).setup().get();
        CurrentUser ben = new CurrentUser("ben-2", "2", "Ben", "Okafor", "male", "", "", "", "", "", "", "", "", "");

        SendMessageRequest outsideGuide = new SendMessageRequest(activity, 0);
        outsideGuide.setUser(ben);
        outsideGuide.executeAction();
        assertCheckInAsked(activity);

        Messaging.logInAda();
        SendMessageRequest inGuide = new SendMessageRequest(activity, 7);
        inGuide.setUser(ben);
        inGuide.executeAction();
        assertCheckInAsked(activity);

        CurrentUserAttendingEvents.getInstance().setData(new HashSet<>(Arrays.asList(7L)));
        inGuide.executeAction();
        assertNull(shadowOf(activity).getNextStartedActivity());
        LayerClientManager.getInstance(activity).connect();
        Intent chat = Servers.started(activity, ChatRoomActivity.class);
        assertEquals(7, chat.getIntExtra("guideId", 0));

        inGuide.setUser(CurrentUserState.getInstance(activity).getData());
        inGuide.executeAction();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertCheckInAsked(ObservableActivity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.CHECK_IN_TO_MESSAGE), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.dismiss();
        ShadowAlertDialog.reset();
    }
}
