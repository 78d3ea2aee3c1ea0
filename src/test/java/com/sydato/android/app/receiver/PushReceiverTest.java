/*
 * Sends Parse push broadcasts on two channels while only one is subscribed, and checks that a
 * single notification is posted. That notification carries the alert text and opens the app's
 * launch activity. The GCM token is removed first so that pushes take the Parse route.
 */
package com.sydato.android.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.parse.PushService;
import com.sydato.android.controller.PushTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each broadcast carries a channel and a JSON payload with only an alert, and the looper is
     * idled so the receiver runs at once.
     */
    private void send(String channel) {
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .putExtra("com.parse.Channel", channel)
                .putExtra("com.parse.Data", "{\"alert\": \"Keynote moved to Hall B\"}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlySubscribedChannelsPostNotifications() throws Exception {
        // Without a GCM token pushes come through Parse.
        PushTest.awaitToken(context);
        // The token is awaited before it is removed, so a registration still running cannot write
        // it back afterwards.
        context.getSharedPreferences("push_registration", Context.MODE_PRIVATE).edit().remove("token").commit();
        PushService.subscribe(context, "guide_7", Activity.class);

        // guide_8 has no subscription and should post nothing, which leaves only guide_7's push to
        // count.
        send("guide_8");
        send("guide_7");

        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Keynote moved to Hall B", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With no uri in the payload, the notification opens the app's launch activity.
        assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }
}
