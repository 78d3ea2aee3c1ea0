/*
 * Delivers GCM receive broadcasts whose msg extra is JSON with alert, title and uri, then checks
 * the notifications that get posted. A plain message should post one notification titled and
 * worded from the JSON, whose tap opens the uri in WebActivity. The deleted_messages and
 * send_error types should post nothing. Setup waits for the push token, so registration has
 * finished before anything is sent.
 */
package com.sydato.android.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.controller.PushTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void registeredWithGcm() throws Exception {
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Fails setup with an AssertionError if no token appears within about 5 seconds.
        PushTest.awaitToken(context);
    }

    private void send(String messageType) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("msg", "{\"alert\": \"Doors open at 9\", \"title\": \"Expo\", \"uri\": \"https://example.com/expo\"}");
        // A null type leaves out message_type, which is how an ordinary message arrives.
        if (messageType != null) {
            intent.putExtra("message_type", messageType);
        }
        // The broadcast is ordered, as GCM sends it. Idling the main looper runs the receiver
        // before the caller asserts.
        context.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushPostsNotificationThatOpensItsLink() {
        send(null);

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Expo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Doors open at 9", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("https://example.com/expo", opened.getDataString());
        // Resolving the saved intent shows which activity the link would actually open in.
        assertEquals(WebActivity.class.getName(),
                context.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void deletedMessagesAndSendErrorsPostNothing() {
        // Both types are sent in one test, so the count of 0 covers both.
        send("deleted_messages");
        send("send_error");

        assertEquals(0, notifications.size());
    }
}
