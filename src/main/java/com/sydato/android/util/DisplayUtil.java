/*
 * Converts dp values to pixels and back using the context's display metrics, and tells whether the
 * screen is extra-high density.
 */
package com.sydato.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        // The product is rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp
        // gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float getScreenHeightInDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1920 px at density 3.0 gives 640 dp.
        return metrics.heightPixels / metrics.density;
    }

    /**
     * True from xhdpi (320 dpi) up.
     */
    public static boolean isXHighDensityDisplay(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }
}
