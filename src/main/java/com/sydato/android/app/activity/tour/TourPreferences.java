/*
 * Keeps per-tour progress in a private SharedPreferences file: the current stop rank, the chosen
 * media track and whether the user is en route to a stop. Each value sits under a key built from
 * the product identifier, the tour id and a fixed suffix, so the same tour id in two products does
 * not collide. Writes use commit(), which writes synchronously. The last known Location is not
 * stored in the file. It is posted as a sticky EventBus event, so it lasts only as long as the
 * process.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TourPreferences {

    private static final String KEY_TOUR_PREFERENCES = "KEY_TOUR_PREFERENCES";
    private final SharedPreferences preferences;

    public TourPreferences(Context context) {
        preferences = context.getSharedPreferences(KEY_TOUR_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setCurrentStopPosition(String productIdentifier, long tourId, float rank) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(getCurrentStopPositionKey(productIdentifier, tourId), rank);
        editor.commit();
    }

    public float getCurrentStopPosition(String productIdentifier, long tourId) {
        // Returns -1 when no position was saved for this product and tour.
        return preferences.getFloat(getCurrentStopPositionKey(productIdentifier, tourId), -1);
    }

    private String getCurrentStopPositionKey(String productIdentifier, long tourId) {
        // For product "abc" and tour 7 this gives "abc-7-current-stop-position".
        return productIdentifier + "-" + tourId + "-current-stop-position";
    }

    public void setEnrouteToStop(String productIdentifier, long tourId, boolean enroute) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getEnrouteToStopKey(productIdentifier, tourId), enroute);
        editor.commit();
    }

    public long getCurrentMediaTrack(String productIdentifier, long tourId) {
        // Defaults to 0 when no track was saved.
        return preferences.getLong(getCurrentMediaTrackKey(productIdentifier, tourId), 0);
    }

    public void setCurrentMediaTrack(String productIdentifier, long tourId, long currentTrackId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(getCurrentMediaTrackKey(productIdentifier, tourId), currentTrackId);
        editor.commit();
    }

    public boolean isEnrouteToStop(String productIdentifier, long tourId) {
        // Defaults to true, so a tour with no saved state reads as en route.
        return preferences.getBoolean(getEnrouteToStopKey(productIdentifier, tourId), true);
    }

    /**
     * Clears only the stop position and en-route keys of each listed tour, and the media track key
     * is kept. Null or negative ids are skipped.
     */
    public void reset(String productIdentifier, List<Long> tourIds) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Long tourId : tourIds) {
            if (tourId != null && tourId >= 0) {
                editor.remove(getCurrentStopPositionKey(productIdentifier, tourId));
                editor.remove(getEnrouteToStopKey(productIdentifier, tourId));
                editor.commit();
            }
        }
    }

    public void saveLocation(Location location) {
        if (location != null) {
            EventBus.getDefault().postSticky(location);
        }
    }

    /**
     * Returns the latest sticky Location posted through saveLocation, or null if none was posted
     * in this process.
     */
    public Location getSavedLocation() {
        Location location = null;

        // The stored sticky event may not be castable to Location
        try {
            location = EventBus.getDefault().getStickyEvent(Location.class);
        } catch (ClassCastException ignored) {}

        return location;
    }

    private String getCurrentMediaTrackKey(String productIdentifier, long tourId) {
        return productIdentifier + "-" + tourId + "-current-media-track";
    }

    private String getEnrouteToStopKey(String productIdentifier, long tourId) {
        return productIdentifier + "-" + tourId + "-enroute-to-stop";
    }
}
