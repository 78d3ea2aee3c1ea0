// Stand-in for Crashlytics (com.crashlytics.android, not on Maven Central): there is no crash
// reporting service here, so a logged exception goes to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
