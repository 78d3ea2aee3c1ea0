package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.controller.analytics.TrackerEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends analytics events. Persistent properties (such as the signed-in user) go with every
 * event and are kept across restarts. An event that can only be completed later is queued under
 * its name and taken out again with dequeueTrackingEvent.
 */
public class AnalyticsTrackerUtil {

    public enum FEED_INTERACTION_TYPE {
        CHECK_IN,
        PHOTO_UPLOAD,
        VIEW_ADMIN_DETAIL,
        VIEW_ATTENDEES,
        VIEW_MY_SCHEDULE,
        VIEW_PHOTOS_ALBUM,
        VIEW_PHOTOS_DETAIL,
        VIEW_POST_DETAIL,
        VIEW_SCHEDULE,
        VIEW_SESSION_DETAIL,
        VIEW_USER_PROFILE
    }

    private static final String TAG = "AnalyticsTracker";

    private static final Map<String, TrackerEvent> QUEUE = new HashMap<>();

    /**
     * Replaces an event queued under the same name.
     */
    public static void enqueueTrackingEvent(TrackerEvent event) {
        enqueueTrackingEvent(event.getEvent(), event);
    }

    /**
     * Queues the event under a key of its own, such as the product identifier of a guide being
     * downloaded.
     */
    public static void enqueueTrackingEvent(String key, TrackerEvent event) {
        synchronized (QUEUE) {
            QUEUE.put(key, event);
        }
    }

    /**
     * Queues the event with the guide owner's organization, when there is one.
     */
    public static void enqueueTrackingEvent(TrackerEvent event, long organizationId) {
        if (organizationId > 0) {
            event.addProperty("organization_id", organizationId);
        }
        enqueueTrackingEvent(event);
    }

    /**
     * Null when nothing is queued under the key.
     */
    public static TrackerEvent dequeueTrackingEvent(String key) {
        synchronized (QUEUE) {
            return QUEUE.remove(key);
        }
    }

    public static boolean isTrackingEventQueued(String key) {
        synchronized (QUEUE) {
            return QUEUE.containsKey(key);
        }
    }

    public static void trackEvent(TrackerEvent event) {
        for (Map.Entry<String, ?> property : getPersistentProperties().getAll().entrySet()) {
            if (event.getProperty(property.getKey()) == null) {
                event.addProperty(property.getKey(), property.getValue());
            }
        }
        Log.i(TAG, event.toString());
    }

    /**
     * Adds the guide owner's organization, when there is one, before sending.
     */
    public static void trackEvent(TrackerEvent event, long organizationId) {
        if (organizationId > 0) {
            event.addProperty("organization_id", organizationId);
        }
        trackEvent(event);
    }

    public static void registerPersistentProperty(String key, String value) {
        getPersistentProperties().edit().putString(key, value).commit();
    }

    public static void unregisterPersistentProperty(String key) {
        getPersistentProperties().edit().remove(key).commit();
    }

    private static SharedPreferences getPersistentProperties() {
        return GuidebookApplication.INSTANCE.getSharedPreferences("analytics_properties", Context.MODE_PRIVATE);
    }
}
