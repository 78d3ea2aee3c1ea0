// Stand-in for GCM's GoogleCloudMessaging under its obfuscated name com.google.android.gms.gcm.a_2
// (not on Maven Central): the same class as GoogleCloudMessaging, seen through the lettered
// members that the app calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class a_2 extends GoogleCloudMessaging {

    private a_2(Context context) {
        super(context);
    }

    /** getInstance(context) */
    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** getMessageType(intent) */
    public String a(Intent intent) {
        return intent.getStringExtra("message_type");
    }
}
