/*
 * Turns incoming push broadcasts into the single messaging notification. For every broadcast
 * except boot completed, the alert text and conversation Uri are read from the extras, handed to
 * MessagingNotificationBuilder, and the result is posted under a fixed notification id that
 * clearNotification also cancels. enable and disable switch this receiver component on or off in
 * the package manager without killing the app.
 */
package com.sydato.android.app.activity.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.calroto.sdk.messaging.Message;

public class MessagingPushReceiver extends BroadcastReceiver {

    /**
     * Values kept when the extras lack a key: a null conversation id and empty message text.
     * extractContent sets them and onReceive reads them straight after.
     */
    private Uri conversationId = null;
    private String message = "";

    public static void enable(Context context) {
        ComponentName comp = new ComponentName(context, MessagingPushReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(comp,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disable(Context context) {
        ComponentName comp = new ComponentName(context, MessagingPushReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(comp,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same id as showNotification, so the posted notification is removed; the stored
        // messages are then cleared so the next notification starts with one line.
        manager.cancel(8);
        MessagingNotificationBuilder.clearStoredNotifications();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A boot-completed broadcast posts nothing; every other action is treated as a push.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            extractContent(intent);
            Notification notification = new MessagingNotificationBuilder(context, conversationId, message).buildNotification();
            showNotification(context, notification);
        }
    }

    private void extractContent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();

            // The key is the push alert message key reserved on Message, so the text is whatever
            // alert the push carried.
            if (extras != null && extras.containsKey(Message.ReservedMetadataKeys.PushNotificationAlertMessageKey.getKey())) {
                message = extras.getString(Message.ReservedMetadataKeys.PushNotificationAlertMessageKey.getKey());
            }
            if (extras != null && extras.containsKey("layer-conversation-id")) {
                // Read as a Parcelable Uri, the form the builder uses as its map key and passes on
                // to ChatRoomActivity.
                conversationId = extras.getParcelable("layer-conversation-id");
            }
        }
    }

    /**
     * Post a notification to the notification manager
     */
    private void showNotification(Context context, Notification notification) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(8, notification);
    }
}
