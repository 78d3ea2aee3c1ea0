package com.sydato.android.controller;

import android.net.Uri;

import com.sydato.android.guide.GuideLocation;

import java.io.Serializable;
import java.util.Locale;

/**
 * A location of a guide to show on a map: on one of the guide's own maps (Interactive), on a
 * Google map for the session or place it belongs to, or, where Google Maps is missing, on the web.
 */
public abstract class Pin implements Serializable {

    public final int locationId;

    /**
     * Only the pins of this package can extend Pin.
     */
    Pin(int locationId) {
        this.locationId = locationId;
    }

    /** The location on the guide's map with this id, where its regions are. */
    public static class Interactive extends Pin {
        public final int mapId;

        public Interactive(int locationId, int mapId) {
            super(locationId);
            this.mapId = mapId;
        }
    }

    /** A Google Maps location of a session. */
    public static class GmapEventPin extends Pin {
        public final int eventId;

        public GmapEventPin(int locationId, int eventId) {
            super(locationId);
            this.eventId = eventId;
        }
    }

    /** A Google Maps location of a place. */
    public static class GmapPoiPin extends Pin {
        public final int poiId;

        public GmapPoiPin(int locationId, int poiId) {
            super(locationId);
            this.poiId = poiId;
        }
    }

    /** A Google Maps location shown on the web map, by its coordinates or else its name. */
    public static class GmapWebPin extends Pin {
        private final String query;

        public GmapWebPin(GuideLocation location) {
            super(location.getId().intValue());
            // With either coordinate missing, the name is searched instead. Locale.US keeps a dot
            // as the decimal mark: 52.5 and 13.4 give "52.500000,13.400000".
            query = location.getLatitude() == null || location.getLongitude() == null ? location.getName()
                    : String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude());
        }

        public String getUrl() {
            // The query is percent-escaped, so the comma becomes %2C and a space %20.
            return "http://maps.google.com/maps?q=" + Uri.encode(query);
        }
    }
}
