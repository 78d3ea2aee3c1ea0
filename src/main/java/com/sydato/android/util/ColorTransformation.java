package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that blends one colour over the whole image with the given mode (e.g.
 * SCREEN to lighten a cover under text).
 */
public class ColorTransformation implements Transformation {

    private final int mColor;
    private final PorterDuff.Mode mMode;

    public ColorTransformation(int color, PorterDuff.Mode mode) {
        mColor = color;
        mMode = mode;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(mColor, mMode);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "color(" + Integer.toHexString(mColor) + "," + mMode + ")";
    }
}
