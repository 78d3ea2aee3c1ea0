package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.R;

/**
 * The kind of app this build is, read from resources: "normal" (the guide catalog app),
 * "standalone" (one guide as its own app) or "enterprise" (an organization's own app).
 */
public class Build {

    /**
     * Each check compares the build_type string; any other value makes all three checks false.
     */
    public static boolean isNormal(Context context) {
        return "normal".equals(getType(context));
    }

    public static boolean isStandalone(Context context) {
        return "standalone".equals(getType(context));
    }

    public static boolean isEnterprise(Context context) {
        return "enterprise".equals(getType(context));
    }

    /**
     * Set apart from the build type, so any kind of build can have sign-in on or off.
     */
    public static boolean isLoginEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.login_enabled);
    }

    /**
     * The app's name as it reads inside a sentence.
     */
    public static String getAppNameInSentence(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Says that this build can't open what was asked for.
     */
    public static String getStringModNotSupported(Context context) {
        // The app's name fills the message's placeholder.
        return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
    }

    private static String getType(Context context) {
        return context.getString(R.string.build_type);
    }
}
