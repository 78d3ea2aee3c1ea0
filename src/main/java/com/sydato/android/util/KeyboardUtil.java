/*
 * Asks the system input method service to hide the soft keyboard, naming the window by the given
 * view's token.
 */
package com.sydato.android.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 sets no restriction on the hide request.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
