package com.sydato.android.util;

import android.widget.TextView;

public class ViewUtils {

    /**
     * Shows the value in the text colour, and the placeholder as the hint in the hint colour, so
     * an empty value leaves the placeholder showing.
     */
    public static void setViewText(TextView view, String text, String placeholder, int textColor, int placeholderColor) {
        // Both colours are set on every call, so a reused view keeps none from before.
        view.setText(text);
        view.setHint(placeholder);
        view.setTextColor(textColor);
        view.setHintTextColor(placeholderColor);
    }
}
