package com.sydato.android.core.messaging;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's own receivers that something has happened, by name (e.g. "PHOTO" when a photo
 * has been uploaded), with a broadcast kept inside the app.
 */
public class BroadcastMessageManager {

    public static final String ACTION_MESSAGE = "com.sydato.android.MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    private final Context mContext;

    public BroadcastMessageManager(Context context) {
        mContext = context;
    }

    public void sendMessage(String message) {
        Intent intent = new Intent(ACTION_MESSAGE);
        // Naming the package keeps the broadcast to this app's receivers; without it, any app
        // listening for the action would get the message.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        mContext.sendBroadcast(intent);
    }
}
