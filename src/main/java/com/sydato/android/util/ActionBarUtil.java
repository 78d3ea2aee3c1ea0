/*
 * Sets the back (navigation) icon, the overflow icon and the height of an app bar, either through
 * an AppCompatActivity's support action bar or directly on a Toolbar. Resource-id overloads
 * resolve the drawable and, where a color is given, tint it through DrawableUtil. They then hand
 * it to the Drawable overload, which does the actual setting and skips the call when its target is
 * null.
 */
package com.sydato.android.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

public class ActionBarUtil {

    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int drawableId) {
        Drawable drawable = activity.getApplicationContext().getResources().getDrawable(drawableId);

        setBackButtonIcon(activity, drawable);
    }

    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int drawableId, @ColorRes int tintColorId) {
        Drawable drawable = activity.getApplicationContext().getResources().getDrawable(drawableId);
        int color = activity.getApplicationContext().getResources().getColor(tintColorId);

        // The tinted drawable returned by DrawableUtil is the one installed, not the original.
        drawable = DrawableUtil.tint(drawable, color);

        setBackButtonIcon(activity, drawable);
    }

    public static void setBackButtonIcon(AppCompatActivity activity, Drawable drawable, int color) {
        drawable = DrawableUtil.tint(drawable, color);

        setBackButtonIcon(activity, drawable);
    }

    /**
     * Home-as-up must be enabled for the indicator to be displayed; with no activity or no support
     * action bar nothing happens, and the drawable itself is not checked for null.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, Drawable drawable) {
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
    }

    public static void setBackButtonIcon(Toolbar toolbar, int resId, int colorId) {
        if (toolbar != null) {
            Drawable drawable = toolbar.getContext().getResources().getDrawable(resId);
            int color = toolbar.getContext().getResources().getColor(colorId);

            drawable = DrawableUtil.tint(drawable, color);
            setBackButtonIcon(toolbar, drawable);
        }
    }

    public static void setBackButtonIcon(Toolbar toolbar, Drawable drawable) {
        if (toolbar != null && drawable != null) {
            toolbar.setNavigationIcon(drawable);
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, int resId, int color) {
        if (toolbar != null) {
            Drawable drawable = toolbar.getContext().getResources().getDrawable(resId);
            // Tinting works from the resource id, and its result is what gets set.
            drawable = DrawableUtil.tint(toolbar.getContext(), resId, color);
            setOverflowIcon(toolbar, drawable);
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, int resId) {
        if (toolbar != null) {
            Drawable drawable = toolbar.getContext().getResources().getDrawable(resId);
            setOverflowIcon(toolbar, drawable);
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, Drawable drawable) {
        if (toolbar != null && drawable != null) {
            toolbar.setOverflowIcon(drawable);
        }
    }

    /**
     * height is in pixels and replaces the height in the toolbar's current layout params, which
     * are changed in place, so the toolbar must already have layout params.
     */
    public static void setToolbarHeight(Toolbar toolbar, int height) {
        if (toolbar != null) {
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            lp.height = height;
            toolbar.setLayoutParams(lp);
            toolbar.requestLayout();
        }
    }

}
