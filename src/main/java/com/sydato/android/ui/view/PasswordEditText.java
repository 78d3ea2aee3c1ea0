/*
 * Text field for passwords with a right-side icon that switches the text between masked and
 * visible. Two icons and optional tints come from styled attributes at construction, and the
 * constructor fails if either icon is missing. The view registers itself as its own touch and
 * focus listener. A touch-up on the icon while focused calls toggle, and focus changes show or
 * remove the icon while reapplying or forcing the masked state. Because the view occupies its own
 * focus listener slot, other code subscribes through addOnFocusChangeListener and is notified
 * after the view updates itself.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordEditText extends TextInputEditText implements View.OnFocusChangeListener, View.OnTouchListener {
    private Drawable showPasswordIcon;
    private ColorStateList showPasswordTint;
    private int showPasswordResId;

    private Drawable hidePasswordIcon;
    private ColorStateList hidePasswordTint;
    private int hidePasswordResId;

    /**
     * Remembers the chosen visibility across focus loss, so the masking applied while unfocused
     * does not reset this flag.
     */
    private boolean showingPassword = false;

    private final List<OnFocusChangeListener> onFocusChangeListeners = new ArrayList<>();

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

        setOnTouchListener(this);
        setOnFocusChangeListener(this);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        // Styleable indices 2 and 3 hold the show icon and its tint, and 0 and 1 the hide icon and
        // its tint; a resource id of 0 means the attribute was not set and leaves the icon null.
        showPasswordTint = a.getColorStateList(3);
        showPasswordResId = a.getResourceId(2, 0);
        if (showPasswordResId > 0) {
            showPasswordIcon = getDrawable(a.getResourceId(2, 0), showPasswordTint);
        }

        hidePasswordTint = a.getColorStateList(1);
        hidePasswordResId = a.getResourceId(0, 0);

        if (hidePasswordResId > 0) {
            hidePasswordIcon = getDrawable(a.getResourceId(0, 0), hidePasswordTint);
        }

        if (showPasswordIcon == null || hidePasswordIcon == null) {
            throw new RuntimeException("You must set the show_password_drawable and hide_password_drawable attributes when using PasswordEditText!");
        }
        a.recycle();
    }

    /**
     * Loads the drawable and, when a tint list is given, colours it with the list's default colour
     * via SRC_IN, which keeps the icon's shape and replaces its colour.
     */
    private Drawable getDrawable(int resId, ColorStateList csl) {
        int defaultColor;
        Drawable drawable = getResources().getDrawable(resId);

        if (csl != null && drawable != null) {
            Log.d("PasswordEditText", "csl and drawable aren't null");
            defaultColor = csl.getDefaultColor();
            defaultColor = defaultColor & 0xffffffff;
            Log.d("PasswordEditText", "defaultColor: " + String.format("#%08X", defaultColor));
            drawable.setColorFilter(csl.getDefaultColor(), PorterDuff.Mode.SRC_IN);
        }

        return drawable;
    }

    private void toggle() {
        if (showingPassword) {
            hidePassword();
        } else {
            showPassword();
        }
        // The flag flips after the input type has changed, and then showToggle reads it, so the
        // icon it offers is the one for the opposite action.
        showingPassword = !showingPassword;
        showToggle();
    }

    private void hideToggle() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void showToggle() {
        // Only the end slot gets an icon, drawn from the stored resource id.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, showingPassword ? hidePasswordResId : showPasswordResId, 0);
    }

    private void hidePassword() {
        // Changing the input type moves the cursor, so the old selection start is saved and then
        // restored.
        int selectionStart = getSelectionStart();
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setSelection(selectionStart);
    }

    private void showPassword() {
        int selectionStart = getSelectionStart();
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        setSelection(selectionStart);
    }

    private void restoreVisibilityState() {
        if (showingPassword) {
            showPassword();
        } else {
            hidePassword();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(isFocused() && getCompoundDrawables()[2] != null) {
                // Counts as an icon tap when the finger lifts within the icon's width plus the
                // right padding from the right edge; with width 400, a 48 px icon and 16 px
                // padding, an x of 336 or more toggles.
                if (motionEvent.getX() >= (getWidth() - getCompoundDrawables()[2].getIntrinsicWidth() - getPaddingRight())) {
                    toggle();
                }
            }
        }
        // Returning false lets the field still handle the touch as usual, such as placing the
        // cursor.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            showToggle();
            restoreVisibilityState();
        } else {
            hideToggle();
            // Leaving the field always masks the text without changing showingPassword, so
            // regaining focus restores the earlier choice.
            hidePassword();
        }
        
        for (OnFocusChangeListener listener : onFocusChangeListeners) {
            listener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void setError(CharSequence error) {
        super.setError(error);
    }

    public void addOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        onFocusChangeListeners.add(onFocusChangeListener);
    }
}
