package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sydato.android.R;

import java.io.IOException;

/**
 * Push notifications of this install. Pushes arrive through GCM; the Parse receiver stays idle.
 * refresh() registers again whenever something that decides the pushes changed (sign-in,
 * sign-out, a guide's push toggle) and keeps the token it was given.
 */
public class Push {

    public static final int PARSE = 1;
    public static final int GCM = 2;

    private static final String TAG = "Push";

    private static Push instance;

    private final Context context;

    public static synchronized Push get(Context context) {
        if (instance == null) {
            instance = new Push(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Which receiver handles pushes: PARSE or GCM.
     */
    public static int getPushImplementation() {
        return GCM;
    }

    private Push(Context context) {
        this.context = context;
    }

    /**
     * Registers on a background thread; the token is stored under "token" in the
     * "push_registration" preferences. A failed registration leaves the earlier token.
     */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_sender_id));
                    getPreferences().edit().putString("token", token).commit();
                } catch (IOException e) {
                    Log.w(TAG, "Push registration failed", e);
                }
            }
        }).start();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("push_registration", Context.MODE_PRIVATE);
    }
}
