/*
 * Indeterminate spinner whose animation drawable is tinted with a color from XML, defaulting to
 * the app's primary icon color. It gives itself wrap-content FrameLayout parameters, taking the
 * gravity from the layout and centering when none is set.
 */
package com.sydato.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.android.util.DrawableUtil;

public class ComponentProgressIndeterminate extends ProgressBar {

    public ComponentProgressIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ComponentProgressIndeterminate);

        int color;

        try {
            color = attributes.getColor(0, getContext().getResources().getColor(R.color.app_bgd_icon_primary));
        } finally {
            attributes.recycle();
        }

        // Being clickable makes the bar consume touches, so taps on it do not reach views behind
        // it.
        setClickable(true);
        setIndeterminate(true);

        setIndeterminateDrawable(DrawableUtil.tint(getIndeterminateDrawable(), color));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        TypedArray layoutAttrs = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_gravity });
        layoutParams.gravity = layoutAttrs.getInt(0, Gravity.CENTER);
        setLayoutParams(layoutParams);
    }

}
