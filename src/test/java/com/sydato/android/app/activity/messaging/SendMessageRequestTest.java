/*
 * Drives a SendMessageRequest through its gates against the test messaging set-up from Messaging,
 * which is started inside the test and ended after it. First a request for guide 0 only asks to
 * check in. Then a request for guide 7 from a signed-out user goes through the check-in dialog,
 * the sign-up fork and the login screen. Each result is handed back to the screen that opened it,
 * and the chat must then start with that guide. Finally the same request aimed at the signed-in
 * user herself starts nothing.
 */
package com.sydato.android.app.activity.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.persistence.CurrentUserState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A chat opens only for a signed-in user checked in to the guide (signing in and checking in
 * first), waits for messaging to sign in, and never opens with the user herself.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageRequestTest {

    @After
    public void end() throws Exception {
        // In @After, so messaging ends even when an assertion failed mid-test.
        Messaging.end();
    }

    @Test
    public void gatesOnLoginAndCheckInThenWaitsForMessaging() throws Exception {
        Messaging.start();
        ObservableActivity activity = Servers.launch(ObservableActivity.class, null);
        // A target user whose first two fields both come from Messaging.ben(); the remaining
        // profile fields are blank.
        CurrentUser ben = new CurrentUser(Messaging.ben(), Messaging.ben(), "Ben", "Okafor", "male", "", "", "", "", "", "", "", "", "");

        // With guide id 0, executing only shows the check-in question; the helper also asserts
        // nothing was started.
        SendMessageRequest outsideGuide = new SendMessageRequest(activity, 0);
        outsideGuide.setUser(ben);
        outsideGuide.executeAction();
        assertCheckInAsked(activity).dismiss();
        outsideGuide.cleanUp();

        // Signed out, checking in signs in first; the chat waits for messaging, which signs in after
        SendMessageRequest inGuide = new SendMessageRequest(activity, 7);
        inGuide.setUser(ben);
        inGuide.executeAction();
        // Accepting the check-in is what leads to the sign-up fork while no one is signed in.
        assertCheckInAsked(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignUpForkActivity fork = Servers.next(activity, SignUpForkActivity.class);
        fork.findViewById(R.id.sign_up_fork_log_in).performClick();
        LoginActivity login = Servers.next(fork, LoginActivity.class);
        Accounts.submit(login, "ada@example.com", "password1");
        Servers.await(login::isFinishing);
        // Results go back in the reverse order the screens opened: login to fork, then fork to the
        // original activity, and only after both does the chat start.
        Servers.result(fork, login);
        Servers.result(activity, fork);
        Intent chat = Servers.started(activity, ChatRoomActivity.class);
        // The chat carries guide 7, and attendance for 7 is now recorded, so the check-in itself
        // went through.
        assertEquals(7, chat.getIntExtra("guideId", 0));
        assertTrue(CurrentUserAttendingEvents.getInstance().getAttendance(7));

        // Targets the user now signed in; a second execute then starts no activity.
        inGuide.setUser(CurrentUserState.getInstance(activity).getData());
        inGuide.executeAction();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Asserts the newest dialog asks to check in and that nothing was started, then resets the
     * shadow so a later call sees only a newer dialog; returns the dialog for the caller to
     * dismiss or accept.
     */
    private static AlertDialog assertCheckInAsked(ObservableActivity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.CHECK_IN_TO_MESSAGE), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.reset();
        return dialog;
    }
}
