package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.util.AnalyticsTrackerUtil;

/**
 * Times what a queued analytics event stands for (a banner's page being read, a guide being
 * downloaded): the session under the event's key runs from startSession to endSession, which
 * sends the event with the session's length. Start times are kept across restarts.
 */
public class TrackedSessionManager {

    private static TrackedSessionManager instance;

    private final Context application;
    private final SharedPreferences preferences;

    /**
     * One per application: the first call from it creates the manager, later calls may pass a
     * null context.
     */
    public static synchronized TrackedSessionManager getInstance(Context context) {
        // A different application context replaces the manager, and a null context keeps the
        // current one. The very first call must pass a context, or getApplicationContext throws.
        if (instance == null || context != null && instance.application != context.getApplicationContext()) {
            instance = new TrackedSessionManager(context.getApplicationContext());
        }
        return instance;
    }

    private TrackedSessionManager(Context application) {
        this.application = application;
        this.preferences = application.getSharedPreferences("tracked_sessions", Context.MODE_PRIVATE);
    }

    /**
     * A session already running under the key starts again.
     */
    public void startSession(String key) {
        // Committed at once, so the start time survives a restart before endSession.
        preferences.edit().putLong(key, System.currentTimeMillis()).commit();
    }

    /**
     * Sends the event queued under the key, with "duration" in seconds when its session was
     * started; nothing is sent when no event is queued.
     */
    public void endSession(String key) {
        // -1 means the session was never started or has already ended; no duration is added then.
        long start = preferences.getLong(key, -1);
        // Removed before the event is sent, so a second endSession finds no start time.
        preferences.edit().remove(key).commit();

        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(key);
        if (event != null) {
            if (start >= 0) {
                // Gives whole seconds, rounded down: 2,999 ms gives 2.
                event.addProperty("duration", (System.currentTimeMillis() - start) / 1000);
            }
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }
}
