package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for a missing avatar: a circle in a colour picked from the name, with the name's
 * first letter on it. The same name always gets the same colour.
 */
public class AvatarPlaceholderDrawer {

    private static final int[] COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B, 0xFF3949AB, 0xFF6D4C41
    };
    private static final int SIZE_DP = 64;

    private static final Map<String, Drawable> CACHE = new HashMap<>();

    public static int getBackgroundColor(String name) {
        if (TextUtils.isEmpty(name)) {
            return COLORS[0];
        }
        return COLORS[(name.hashCode() & 0x7fffffff) % COLORS.length];
    }

    /**
     * Drawn once per name and reused, unless recreate asks for a fresh drawable.
     */
    public static Drawable createAvatar(Context context, String name, boolean recreate) {
        String key = name != null ? name : "";
        synchronized (CACHE) {
            Drawable cached = CACHE.get(key);
            if (cached != null && !recreate) {
                return cached;
            }
            Drawable avatar = draw(context, key);
            CACHE.put(key, avatar);
            return avatar;
        }
    }

    private static Drawable draw(Context context, String name) {
        int size = Math.round(SIZE_DP * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(getBackgroundColor(name));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle);

        String initial = name.trim().isEmpty() ? "" : name.trim().substring(0, 1).toUpperCase(Locale.getDefault());
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(size / 2f);
        text.setTextAlign(Paint.Align.CENTER);
        float baseline = size / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(initial, size / 2f, baseline, text);

        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
