package com.sydato.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

public class Util1 {

    /**
     * True the first time it is called for a key on this install, false on every later call.
     */
    public static boolean doOnce(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("do_once", Context.MODE_PRIVATE);
        // Once set, a key stays true, so every later call returns false.
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        // commit writes before returning, so the flag is stored before true is handed back.
        prefs.edit().putBoolean(key, true).commit();
        return true;
    }

    /**
     * Whether the Google Maps library is on this device.
     */
    public static boolean hasGoogleMaps() {
        try {
            // Looking the class up by name checks for the library without linking to it.
            Class.forName("com.google.android.maps.MapView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the activity's intent extras to the fragment as its arguments.
     */
    public static void transferExtras(Activity activity, Fragment fragment) {
        // Without extras, the fragment's arguments are left as they were.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            fragment.setArguments(activity.getIntent().getExtras());
        }
    }
}
