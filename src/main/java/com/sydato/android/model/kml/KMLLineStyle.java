package com.sydato.android.model.kml;

/**
 * How a KML route is drawn: its colour (ARGB) and its width in pixels.
 */
public class KMLLineStyle {
    /**
     * Already turned from KML's aabbggrr order into Android's aarrggbb.
     */
    public final int color;
    public final float width;

    public KMLLineStyle(int color, float width) {
        this.color = color;
        this.width = width;
    }
}
