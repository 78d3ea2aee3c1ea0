/*
 * Shows a toast at the top, centre or bottom of the screen from a string or resource id, returning
 * early for a null context or empty text. Texts over ten characters stay up for the long duration,
 * others for the short one.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static final int TOAST_MARGIN_DP = 60;

    public static void showToastTop(Context context, int resId) {
        showToastTop(context, context.getString(resId));
    }

    public static void showToastTop(Context context, String toastText) {
        if (TextUtils.isEmpty(toastText) || context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, toastText, getDuration(toastText));
        if (toast == null) {
            return;
        }

        // Anchored to the top centre and pushed down by 60 dp converted to pixels for the current
        // display.
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, DisplayUtil.dpToPx(context, TOAST_MARGIN_DP));
        showToast(toast, toastText);
    }

    public static void showToastCenter(Context context, int resId) {
        showToastCenter(context, context.getString(resId));
    }

    public static void showToastCenter(Context context, String toastText) {
        if (TextUtils.isEmpty(toastText) || context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, toastText, getDuration(toastText));
        if (toast == null) {
            return;
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        showToast(toast, toastText);
    }

    public static void showToastBottom(Context context, int resId) {
        showToastBottom(context, context.getString(resId));
    }

    public static void showToastBottom(Context context, String toastText) {
        if (TextUtils.isEmpty(toastText) || context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, toastText, getDuration(toastText));
        // No gravity is set here, so the toast keeps its default position.
        showToast(toast, toastText);
    }

    private static void showToast(Toast toast, String toastText) {
        // Also covers a null toast, which the bottom variant does not check itself.
        if (TextUtils.isEmpty(toastText) || toast == null) {
            return;
        }

        toast.show();
    }

    private static int getDuration(String toastText) {
        // An 11-character text gets LENGTH_LONG, a 10-character one LENGTH_SHORT.
        return toastText.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }
}
