package com.sydato.android.model.kml;

/**
 * One point of a KML route, in degrees as the file writes them.
 */
public class KMLCoordinates {
    /**
     * Kept as unparsed text. KMLRoute takes lat from a point's second field and lon from its
     * first.
     */
    public final String lat;
    public final String lon;

    public KMLCoordinates(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
