package com.sydato.android.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels of the context's display.
 */
public class DimensionUtil {

    /**
     * Not rounded: 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
