package com.sydato.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import com.sydato.android.R;

/**
 * Util for setting RippleDrawable background on views.
 * Exposes setBackgroundCompat method
 */
public class RippleUtil {

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view,
            int backgroundColor, int strokeColor,
            int rippleOverlayColor,
            float rectBackgroundCornerRadius, int strokeWidth) {

        Drawable drawable = getBackgroundCompat(view.getContext(), backgroundColor, strokeColor,
                rippleOverlayColor, rectBackgroundCornerRadius, strokeWidth);

        if (Build.VERSION.SDK_INT >= 21) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * A value of -1 for corner radius, stroke width or ripple color means keep the default or pick
     * one automatically.
     */
    private static Drawable getBackgroundCompat(Context context,
            int backgroundColor,
            int strokeColor,
            int rippleOverlayColor,
            float rectBackgroundCornerRadius, int strokeWidth) {

        GradientDrawable rippleDrawable = new GradientDrawable();
        rippleDrawable.setShape(GradientDrawable.RECTANGLE);

        if (rectBackgroundCornerRadius != -1) {
            rippleDrawable.setCornerRadius(rectBackgroundCornerRadius);
        }

        rippleDrawable.setColor(backgroundColor);
        if (strokeWidth != -1) {
            rippleDrawable.setStroke(strokeWidth, strokeColor);
        }

        int rippleColor = rippleOverlayColor;
        // An automatic ripple is dark over a bright background and light over a dark one.
        if (rippleColor == -1) {
            rippleColor = context.getResources().getColor(
                    ColorUtil.isBright(backgroundColor) ? R.color.mostly_trans_black : R.color.half_trans_white);
        }


        Drawable drawable;
        // RippleDrawable exists only from API 21; older devices get a pressed-state list instead.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), rippleDrawable, null);
        } else {
            /*
                StateListDrawable to be used for devices < api 21
                Used for providing ripple effect below API level 21
                StateListDrawable consists of 2 states
                One is for 'pressed' state and other is default background state
              */

            //  first create a new drawable from rippleDrawable
            Drawable d = rippleDrawable.getConstantState().newDrawable();
            //  Now create a pressed drawable. Will use copy of rippleDrawable as for a pressed state we may need lightening/darkening
            //  pressed color of base color for both stroke color and background color.
            ((GradientDrawable) d.mutate()).setColor(ColorUtil.isBright(backgroundColor) ?
                    ColorUtil.darkenColorByAmount(backgroundColor, Float.parseFloat(context.getResources().getString(R.string.button_pressed_lighten_darken_amount)), true) :
                    ColorUtil.lightenColorByAmount(backgroundColor, Float.parseFloat(context.getResources().getString(R.string.button_pressed_lighten_darken_amount)), true));

            ((GradientDrawable) d.mutate()).setStroke(strokeWidth, ColorUtil.isBright(strokeColor) ?
                    ColorUtil.darkenColorByAmount(strokeColor, Float.parseFloat(context.getResources().getString(R.string.button_pressed_lighten_darken_amount)), true) :
                    ColorUtil.lightenColorByAmount(strokeColor, Float.parseFloat(context.getResources().getString(R.string.button_pressed_lighten_darken_amount)), true));

            StateListDrawable listDrawable = new StateListDrawable();

            drawable = listDrawable;

            // StateListDrawable picks the first matching state, so the pressed state must come
            // before the empty catch-all state.
            listDrawable.addState(new int[]{android.R.attr.state_pressed}, d);    //  pressed state
            listDrawable.addState(new int [] {}, rippleDrawable);   //  default state

        }
        return drawable;
    }


}
