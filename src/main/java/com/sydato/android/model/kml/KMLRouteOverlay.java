/*
 * Draws a KML route as connected line segments on a Google Maps MapView. Each consecutive pair of
 * coordinates is projected to screen pixels and joined with one line. Color and width come from
 * the line style, or from a fixed green and width 5 when no style is given.
 */
package com.sydato.android.model.kml;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public class KMLRouteOverlay extends Overlay {
   ArrayList<KMLCoordinates> coords;

   private int color;
   private int width;

   public KMLRouteOverlay(ArrayList<KMLCoordinates> coords, KMLLineStyle style) {
      this.coords = coords;

      if (style != null) {
         color = style.color;
         // The cast drops any fraction of the style width, so 2.7 becomes a stroke of 2 pixels.
         width = (int) style.width;
      }
      else {
         color = Color.parseColor("#6C8715");
         width = 5;
      }
   }

   @Override
   public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
      Projection projection = mapView.getProjection();

      // Lines are drawn only in the non-shadow pass, so the route appears once per frame.
      if (!shadow) {
         Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setColor(color);
         paint.setStrokeWidth(width);

         KMLCoordinates prevCoord = null;

         // Each coordinate after the first is joined to its predecessor; a list with fewer than
         // two coordinates draws nothing.
         for (KMLCoordinates coord : coords) {
            if (prevCoord != null) {
               // Coordinates are degree strings scaled by 1e6 and truncated to GeoPoint's integer
               // microdegrees, so "52.5" becomes 52500000. A malformed string makes parseDouble
               // throw during drawing.
               GeoPoint gp1 = new GeoPoint((int) (Double.parseDouble(prevCoord.lat) * 1e6), (int) (Double.parseDouble(prevCoord.lon) * 1e6));
               GeoPoint gp2 = new GeoPoint((int) (Double.parseDouble(coord.lat) * 1e6), (int) (Double.parseDouble(coord.lon) * 1e6));

               Point p1 = new Point();
               projection.toPixels(gp1, p1);

               Point p2 = new Point();
               projection.toPixels(gp2, p2);

               canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
            }

            prevCoord = coord;
         }
      }
      return super.draw(canvas, mapView, shadow, when);
   }
}
