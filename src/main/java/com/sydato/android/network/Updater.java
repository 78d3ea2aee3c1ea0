/*
 * Starts a version check for one guide and records, per guide, when a check was last started.
 * update builds a VersionCheckHandler from the guide's summary and the dialog flag, then creates a
 * GET ServiceRequest for the guide's version resource, keyed by "version" plus the product
 * identifier. It then stores the current time under a preference key built from the guide id; the
 * static helpers read and remove that same key.
 */
package com.sydato.android.network;

import android.content.Context;
import android.os.Bundle;

import com.sydato.android.util.Guide;
import com.sydato.android.util.SharedPreferencesUtil;

public class Updater {
    private final Guide guide;
    private final Context context;

    public void update(boolean showDetailDialog) {
        VersionCheckHandler versionCheckHandler = new VersionCheckHandler(
                guide.getSummary(),
                showDetailDialog,
                context
        );

        final String resource = String.format("/guides/%s/version/", guide.getProductIdentifier());
        final Bundle params = new Bundle();
        new ServiceRequest(resource, params, context, "GET", "version"
                + guide.getProductIdentifier(), versionCheckHandler);
        // The timestamp is stored here, right after the request object is built, rather than in
        // the handler, so it does not depend on what the handler later receives.
        Updater.updateLastTimeVersionChecked(context, guide.getGuideId());
    }

    public Updater(Guide guide, Context context) {
        this.guide = guide;
        this.context = context;
    }

    /**
     * The key is the guide id followed by a fixed suffix, e.g. guide 42 gives
     * "42:last_time_version_checked"; all three helpers must build the same string to share the
     * value.
     */
    public static void updateLastTimeVersionChecked(Context context, long guideId) {
        SharedPreferencesUtil.setPreference(context, String.format("%s:%s", guideId, "last_time_version_checked"), System.currentTimeMillis(), SharedPreferencesUtil.PREF_TYPE.LONG);
    }

    public static long getLastTimeVersionChecked(Context context, long guideId) {
        return SharedPreferencesUtil.getLongPreference(context, String.format("%s:%s", guideId, "last_time_version_checked"));
    }

    public static void removeLastTimeVersionChecked(Context context, long guideId) {
        SharedPreferencesUtil.unSetPreference(context, String.format("%s:%s", guideId, "last_time_version_checked"));
    }
}
