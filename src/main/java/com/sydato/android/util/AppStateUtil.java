package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.messaging.event.UserSignedOutEvent;

import de.greenrobot.event.EventBus;

/**
 * Where the user is in the app (on My Guides, signed in, signed out), carried on every analytics
 * event as "app_state", and whether the app runs for the first time.
 */
public class AppStateUtil {

    private static final String PREFERENCES = "app_state";
    private static final String LAUNCHED = "launched";

    /**
     * True on the first call after install, false from then on.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getBoolean(LAUNCHED, false)) {
            return false;
        }
        prefs.edit().putBoolean(LAUNCHED, true).commit();
        return true;
    }

    public static void onMyGuides(Context context) {
        AnalyticsTrackerUtil.registerPersistentProperty("app_state", "my_guides");
    }

    public static void onUserSignedIn(Context context) {
        AnalyticsTrackerUtil.registerPersistentProperty("app_state", "signed_in");
    }

    /**
     * Also tells the screens that show the user's own state (likes in the feed and the albums).
     */
    public static void onUserSignedOut(Context context) {
        AnalyticsTrackerUtil.registerPersistentProperty("app_state", "signed_out");
        EventBus.getDefault().post(new UserSignedOutEvent());
    }
}
