package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scaling, saving and rounding bitmaps.
 */
public class BitmapUtil {

    /**
     * The bitmap scaled to fit within maxWidth x maxHeight with its aspect ratio kept; one that
     * already fits is copied, so the caller may recycle the input and keep the result.
     */
    public static Bitmap createAspectSafeScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap.copy(bitmap.getConfig(), false);
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Writes the bitmap to the file as a PNG; the file, or null when it couldn't be written.
     */
    public static File saveBitmapToPngFile(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The drawable resource drawn at width x height with corners of the given radius.
     */
    public static Drawable getRoundedCornerDrawableFromResource(Context context, int resId, int width, int height,
            int radius) {
        Drawable source = context.getResources().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        source.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        source.draw(new Canvas(bitmap));
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, rounded.getWidth(), rounded.getHeight()), radius, radius, paint);
        return new BitmapDrawable(context.getResources(), rounded);
    }
}
