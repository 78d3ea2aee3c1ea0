/*
 * Edit text that accepts key input only while focused: the original key listener is saved at
 * construction and removed. It is restored on focus gain and removed again on focus loss, with a
 * relayout after each change.
 */
package com.sydato.android.component;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;

public class ComponentEditText extends AppCompatEditText {

    KeyListener mKeyListener;

    public ComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mKeyListener = getKeyListener();
        setKeyListener(null);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                setKeyListener(hasFocus ? mKeyListener : null);
                requestLayout();
            }
        });
    }
}
