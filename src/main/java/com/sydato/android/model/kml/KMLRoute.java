package com.sydato.android.model.kml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A route read from a KML file: the points of its LineStrings in order, and its LineStyle if it
 * has one (KML's defaults: white, 1 pixel wide, for what it leaves out).
 */
public class KMLRoute {

    public final ArrayList<KMLCoordinates> coords = new ArrayList<>();
    public KMLLineStyle style;

    /**
     * Coordinates are "lon,lat[,alt]" separated by white space; a KML colour is aabbggrr in hex.
     */
    public static KMLRoute parse(InputStream in) throws IOException, XmlPullParserException {
        KMLRoute route = new KMLRoute();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        // Null means no colour was read, so white is used when the style is made.
        Integer color = null;
        float width = 1;
        boolean hasStyle = false;
        boolean inLineStyle = false;
        // Every coordinates element anywhere in the file adds to the one list, so separate lines
        // join into one route.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Checked before the START_TAG filter, which skips every end tag.
            if (event == XmlPullParser.END_TAG && "LineStyle".equals(parser.getName())) {
                inLineStyle = false;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("LineStyle".equals(name)) {
                hasStyle = true;
                inLineStyle = true;
            } else if (inLineStyle && "color".equals(name)) {
                // Parsed as long because a full eight-digit value such as ff0000ff does not fit a
                // signed int.
                long abgr = Long.parseLong(parser.nextText().trim(), 16);
                // Swaps the red and blue bytes. For example, aabbggrr ff0000ff (opaque red)
                // becomes ARGB 0xFFFF0000.
                color = (int) ((abgr & 0xFF000000L) | ((abgr & 0xFF) << 16) | (abgr & 0xFF00) | ((abgr >> 16) & 0xFF));
            } else if (inLineStyle && "width".equals(name)) {
                width = Float.parseFloat(parser.nextText().trim());
            } else if ("coordinates".equals(name)) {
                // Trimmed first, so leading white space does not yield an empty first point.
                for (String point : parser.nextText().trim().split("\\s+")) {
                    String[] parts = point.split(",");
                    // Points with fewer than two fields are dropped. A third field, the altitude,
                    // is ignored.
                    if (parts.length >= 2) {
                        route.coords.add(new KMLCoordinates(parts[1], parts[0]));
                    }
                }
            }
        }
        // Without a LineStyle the route has no style. With several, the last colour and width read
        // win.
        if (hasStyle) {
            route.style = new KMLLineStyle(color == null ? 0xFFFFFFFF : color, width);
        }
        return route;
    }
}
