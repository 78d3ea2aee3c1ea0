/*
 * Stores and reads single long or boolean values, each in its own private preferences file named
 * after its key, so file name and key are the same string.
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferencesUtil {

    public enum PREF_TYPE {
        LONG,
        BOOLEAN
    }

    public static <T> void setPreference(Context context, String name, T value, PREF_TYPE type) {

        // A null context or empty name returns without writing; a value that does not match the
        // requested kind is skipped, yet apply still runs on the empty edit.
        if (context == null || TextUtils.isEmpty(name)) return;

        SharedPreferences prefs = getPreference(context, name);
        SharedPreferences.Editor editor = prefs.edit();
        switch (type) {
            case LONG:
                if (value instanceof Long)
                    editor.putLong(name, (Long) value);
                break;
            case BOOLEAN:
                if (value instanceof Boolean)
                    editor.putBoolean(name, (Boolean) value);
                break;

        }
        editor.apply();

    }

    public static void unSetPreference(Context context, String name) {

        if (context == null || TextUtils.isEmpty(name)) return;

        SharedPreferences prefs = getPreference(context, name);
        // commit writes synchronously, unlike the apply used when setting.
        prefs.edit().remove(name).commit();

    }

    public static long getLongPreference(Context context, String name) {
        SharedPreferences prefs = getPreference(context, name);
        // An absent key reads as -1.
        return prefs.getLong(name, -1);
    }

    public static boolean getBooleanPreference(Context context, String name) {
        SharedPreferences prefs = getPreference(context, name);
        return prefs.getBoolean(name, false);
    }

    private static SharedPreferences getPreference(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) return null;
        return context.getSharedPreferences(
                name, Context.MODE_PRIVATE);
    }
}
