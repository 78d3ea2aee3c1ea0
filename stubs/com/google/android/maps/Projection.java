// Stand-in for Google Maps v1's Projection (com.google.android.maps, not on Maven Central): maps a
// GeoPoint onto the pixels of a MapView that shows the whole world in Web Mercator.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double lon = in.longitudeE6 / 1e6;
        double lat = Math.toRadians(in.latitudeE6 / 1e6);
        double mercatorY = Math.log(Math.tan(Math.PI / 4 + lat / 2));
        out.x = (int) Math.round((lon + 180) / 360 * mapView.getWidth());
        out.y = (int) Math.round((1 - mercatorY / Math.PI) / 2 * mapView.getHeight());
        return out;
    }
}
