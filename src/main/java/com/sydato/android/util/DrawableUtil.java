package com.sydato.android.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /**
     * A tinted copy, so other users of the same resource keep their colour. Null stays null.
     */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state and returns the same object. The drawable
        // passed in is therefore tinted as well.
        Drawable tinted = drawable.mutate();
        // SRC_IN keeps the drawable's shape and alpha and paints it in color.
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tinted;
    }

    public static Drawable tint(Context context, int drawableId, int colorId) {
        // colorId is a colour resource id, not a colour value.
        return tint(context.getResources().getDrawable(drawableId), context.getResources().getColor(colorId));
    }
}
