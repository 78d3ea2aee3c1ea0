package com.sydato.android.network;

import android.content.Context;
import android.util.Log;

import com.sydato.android.persistence.SessionState;

/**
 * Ends the stored session on the server. The token is read at once, so the caller may clear it
 * right after; the call itself runs in the background and a failure is only logged.
 */
public class LogoutUser {

    public static void logout(Context context) {
        // Read here, on the calling thread, before the background thread starts.
        final String gbst = SessionState.getInstance(context).getData();
        if (gbst == null) {
            return;
        }
        // The application context keeps the thread from holding an Activity.
        final AccountApi api = ApiUtil.newApi(context.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    api.logout(gbst, "");
                } catch (RuntimeException e) {
                    Log.w("LogoutUser", "Sign-out on the server failed", e);
                }
            }
        }, "logout").start();
    }
}
