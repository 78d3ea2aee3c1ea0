package com.sydato.android.util;

import android.os.Build;

/**
 * Compares the device's Android API level.
 */
public class ApiLevel {

    public static boolean above(int level) {
        return Build.VERSION.SDK_INT > level;
    }

    public static boolean aboveEq(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
