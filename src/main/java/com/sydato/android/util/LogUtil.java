package com.sydato.android.util;

import android.util.Log;

public class LogUtil {

    /**
     * Logs an error; the message is any object, logged as its text.
     */
    public static void e(String tag, Object message) {
        // String.valueOf turns a null message into "null", so Log.e never gets null text.
        Log.e(tag, String.valueOf(message));
    }
}
