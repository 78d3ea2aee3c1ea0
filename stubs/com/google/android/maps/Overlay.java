// Stand-in for Google Maps v1's Overlay (com.google.android.maps, not on Maven Central): the base
// of a layer drawn over a MapView; it draws nothing itself and asks for no further frame.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        return false;
    }
}
