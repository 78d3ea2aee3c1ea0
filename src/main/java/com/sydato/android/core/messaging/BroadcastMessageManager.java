package com.sydato.android.core.messaging;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's own receivers that something changed, e.g. "PHOTO" once a photo is uploaded.
 */
public class BroadcastMessageManager {

    public static final String ACTION_MESSAGE = "com.sydato.android.BROADCAST_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    private final Context context;

    public BroadcastMessageManager(Context context) {
        this.context = context;
    }

    public void sendMessage(String message) {
        context.sendBroadcast(new Intent(ACTION_MESSAGE).putExtra(EXTRA_MESSAGE, message)
                .setPackage(context.getPackageName()));
    }
}
