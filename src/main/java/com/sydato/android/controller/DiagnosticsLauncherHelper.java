/*
 * Counts taps on the action bar's custom view and, after a quick burst of them, shows a dialog
 * with the app's version name and API host. Tap times go into a ring buffer of TAPS slots.
 * addLauncherListener attaches the detector, and removeLauncherListener detaches it and resets the
 * count.
 */
package com.sydato.android.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.activity.settings.Settings;

/**
 * A hidden way to the app's diagnostics: tapping the action bar's title view five times within
 * two seconds shows the app's version and the API host it talks to.
 */
public class DiagnosticsLauncherHelper {

    private static final int TAPS = 5;
    private static final long WINDOW_MS = 2000;

    private final ActionBar actionBar;
    /**
     * Ring buffer of the latest tap times, indexed by count modulo TAPS.
     */
    private final long[] taps = new long[TAPS];
    private int count = 0;

    private final View.OnClickListener tapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long now = SystemClock.uptimeMillis();
            taps[count++ % TAPS] = now;
            // After a tap is stored, taps[count % TAPS] is the oldest of the last five. Taps at 0,
            // 400, 800, 1200 and 1600 ms give count 5 and slot 0 holding 0, and 1600 − 0 ≤ 2000
            // shows the dialog. A sixth tap at 2200 instead compares with 400.
            if (count >= TAPS && now - taps[count % TAPS] <= WINDOW_MS) {
                // Resets the count so the next burst starts from scratch.
                count = 0;
                showDiagnostics(v.getContext());
            }
        }
    };

    public DiagnosticsLauncherHelper(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void addLauncherListener() {
        // Only a custom title view gets the listener; without one, tapping does nothing.
        View title = actionBar.getCustomView();
        if (title != null) {
            title.setOnClickListener(tapListener);
        }
    }

    public void removeLauncherListener() {
        View title = actionBar.getCustomView();
        if (title != null) {
            title.setOnClickListener(null);
        }
        count = 0;
    }

    private static void showDiagnostics(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package shows an empty version rather than skipping the dialog.
            version = "";
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.DIAGNOSTICS)
                .setMessage(context.getString(R.string.DIAGNOSTICS_MESSAGE, version, Settings.getAPIHost(context)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
