package com.sydato.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Sets and tints the icons of menu items.
 */
public class MenuUtil {

    public static void setIcon(Context context, MenuItem item, int drawableId) {
        item.setIcon(context.getResources().getDrawable(drawableId));
    }

    /** Tints every icon of the menu with the colour resource. */
    public static void tintAllIcons(Context context, Menu menu, int colorId) {
        // The colour is resolved once for all items.
        int color = context.getResources().getColor(colorId);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            // Items without an icon are left as they are.
            if (icon != null) {
                menu.getItem(i).setIcon(DrawableUtil.tint(icon, color));
            }
        }
    }
}
