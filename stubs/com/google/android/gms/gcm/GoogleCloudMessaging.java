// Stand-in for GCM's GoogleCloudMessaging (com.google.android.gms.gcm, not on Maven Central). There
// is no push service here: register makes a registration token on this machine and keeps it in
// the app's preferences until unregister forgets it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFERENCES = "gcm_stand_in";
    private static final String TOKEN = "token";

    private final SharedPreferences preferences;

    GoogleCloudMessaging(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public synchronized String register(String... senderIds) throws IOException {
        String token = preferences.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN, token).commit();
        }
        return token;
    }

    public synchronized void unregister() throws IOException {
        preferences.edit().remove(TOKEN).commit();
    }

    /** The type of a GCM broadcast: its message_type extra. */
    public String getMessageType(Intent intent) {
        // Without the extra this stub gives null; GCM's own gives "gcm".
        return intent.getStringExtra("message_type");
    }
}
