// Stand-in for Google Maps v1's MapView (com.google.android.maps, not on Maven Central): a plain
// view with no tiles; its Projection shows the whole world over the view's size.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Projection getProjection() {
        return new Projection(this);
    }
}
