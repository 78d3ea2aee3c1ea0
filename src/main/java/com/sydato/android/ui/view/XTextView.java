package com.sydato.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text its subclass gives: it is set once the view is inflated, and a null text
 * hides the view.
 */
public abstract class XTextView extends TextView {

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract String getMyText();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        String text = getMyText();
        setText(text);
        setVisibility(text == null ? GONE : VISIBLE);
    }
}
