package com.sydato.android.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A push message as both push services deliver it, a JSON object: the text to show ("alert"),
 * a title ("title", else the app's name) and the link that tapping the notification opens
 * ("uri", else the app).
 */
public class PushMessage {

    private static final String CHANNEL_ID = "push";

    /**
     * Notification ids handed out to pushes and to the photo upload progress, so that no two
     * notifications of the app replace each other.
     */
    private static final AtomicInteger nextNotificationId = new AtomicInteger((int) System.currentTimeMillis());

    private final Context context;
    private final String alert;
    private final String title;
    private final String uri;

    private PushMessage(Context context, String alert, String title, String uri) {
        this.context = context;
        this.alert = alert;
        this.title = title;
        this.uri = uri;
    }

    /**
     * Throws when the message has no text.
     */
    public static PushMessage fromJson(JSONObject json, Context context) throws JSONException {
        // getString throws when "alert" is missing; optString falls back to the app's name and to
        // null.
        return new PushMessage(context, json.getString("alert"),
                json.optString("title", context.getString(R.string.app_name)), json.optString("uri", null));
    }

    public static int getNextNotificationId() {
        return nextNotificationId.getAndIncrement();
    }

    /**
     * Posts the message as a notification of its own.
     */
    public void handlePush() {
        // Without a link, tapping opens the app's launch screen.
        Intent intent = uri != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity is started from outside any activity, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = getNextNotificationId();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_push)
                .setContentTitle(title)
                .setContentText(alert)
                .setTicker(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Channels exist from API 26; creating it again on each push keeps it in place, and the
        // system keeps the user's settings for it.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        // A new id each time, so pushes stack instead of replacing each other.
        manager.notify(id, builder.build());
    }
}
