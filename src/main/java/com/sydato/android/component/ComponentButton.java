/*
 * Draws a text button whose background is built by RippleUtil from a fill color, border color,
 * ripple color, border width and corner radius read from XML attributes. The compound-drawable
 * override keeps a single left or right drawable instead of the TextView's own compound drawables,
 * and onDraw shifts the text sideways and paints that drawable beside the centered text. The
 * setters only store colors; the background shows them only after refreshBackground is called.
 */
package com.sydato.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.sydato.android.R;
import com.sydato.android.util.RippleUtil;

public class ComponentButton extends AppCompatTextView {

    private int mColor;
    private int mBorderColor;
    private int mRippleColor;

    private int mDrawablePaddingDefault;
    private int mDrawablePaddingLeft;
    private int mDrawablePaddingRight;

    private float mCornerRadius;
    private int mBorderWidth;

    private Drawable mLeftDrawable;
    private Drawable mRightDrawable;

    public ComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ComponentButton);

        try {
            // Attribute indexes 0 to 6 follow the order of R.styleable.ComponentButton; unset
            // colors fall back to the primary button colors and a white ripple.
            this.mColor = attributes.getColor(0, getContext().getResources().getColor(R.color.button_primary_bgd));
            this.mBorderColor = attributes.getColor(1,  getContext().getResources().getColor(R.color.button_primary_border));
            this.mRippleColor = attributes.getColor(2, Color.WHITE);

            // Converting 0 in pixel units always yields 0, so drawable padding defaults to none.
            this.mDrawablePaddingDefault = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0, getResources().getDisplayMetrics());
            this.mDrawablePaddingLeft = attributes.getDimensionPixelSize(3, mDrawablePaddingDefault);
            this.mDrawablePaddingRight = attributes.getDimensionPixelSize(4, mDrawablePaddingDefault);
            this.mBorderWidth = attributes.getDimensionPixelSize(5, 0);
            this.mCornerRadius = attributes.getDimensionPixelSize(6, 0);

            refreshBackground();
        } finally {
            attributes.recycle();
        }

        TypedArray layoutAttributes = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.gravity });
        // Gravity defaults to centered when the layout sets none, which matches the drawable
        // placement in onDraw, measured from the view's horizontal center.
        setGravity(layoutAttributes.getInt(0, Gravity.CENTER));
    }

    /**
     * Reads no attributes, so colors, padding, border and radius stay zero and no background is
     * applied until refreshBackground is called.
     */
    public ComponentButton(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
    }

    public void setRippleColor(int rippleColor) {
        this.mRippleColor = rippleColor;
    }

    public void refreshBackground() {
        RippleUtil.setBackgroundCompat(this, mColor, mBorderColor, mRippleColor, mCornerRadius, mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shift the text to make room for the drawables
        canvas.save();

        if (mLeftDrawable != null) {
            // Moving the text right by half the drawable width plus its padding centers text and
            // icon as a group; a 24 px icon with 8 px padding moves the text 20 px.
            canvas.translate(mLeftDrawable.getIntrinsicWidth() / 2 + mDrawablePaddingLeft, 0);
        }
        if (mRightDrawable != null) {
            canvas.translate(-mRightDrawable.getIntrinsicWidth() / 2 - mDrawablePaddingRight, 0);
        }

        super.onDraw(canvas);
        canvas.restore();

        // Measures the whole text as one line, so icon placement matches single-line text.
        int textWidth = (int)getPaint().measureText(getText().toString());

        if (mLeftDrawable != null) {
            canvas.save();
            // Places the icon just left of the centered text and centers it vertically; with width
            // 200, text width 80 and icon width 24 it starts at x = 100 - 40 - 24 = 36.
            canvas.translate(getWidth() / 2 - textWidth / 2 - mLeftDrawable.getIntrinsicWidth(), (getHeight() - mLeftDrawable.getIntrinsicHeight()) / 2);
            mLeftDrawable.draw(canvas);
            canvas.restore();
        }

        if (mRightDrawable != null) {
            // This is the last drawing step, so the translation is not undone with save and
            // restore.
            canvas.translate(getWidth() / 2 + textWidth / 2 + mDrawablePaddingRight, (getHeight() - mRightDrawable.getIntrinsicHeight()) / 2);
            mRightDrawable.draw(canvas);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Only one side icon is kept: a left drawable wins and a right one is dropped, and top and
        // bottom are ignored whenever either side is set. With no side drawables the call goes to
        // the TextView, which also clears its compound drawables.
        mLeftDrawable = null;
        mRightDrawable = null;
        if (left != null || right != null) {
            if (left != null) {
                // Bounds at intrinsic size let onDraw place the icon purely by translating the
                // canvas.
                left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
                mLeftDrawable = left;
            } else if (right != null) {
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                mRightDrawable = right;
            }
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
}
