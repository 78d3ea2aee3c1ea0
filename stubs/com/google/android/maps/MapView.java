// Stand-in for Google Maps v1's MapView (com.google.android.maps, not on Maven Central): a plain
// view with no tiles; its Projection shows the whole world over the view's size, and its overlays
// are drawn over it in order, the shadow pass first.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final List<Overlay> overlays = new ArrayList<>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long when = getDrawingTime();
        // Maps redraws when draw returns true; this ignores the result.
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, true, when);
        }
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false, when);
        }
    }
}
