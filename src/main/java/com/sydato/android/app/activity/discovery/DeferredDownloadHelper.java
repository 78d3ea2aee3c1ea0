package com.sydato.android.app.activity.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * A guide download that waits from before the app was installed: a guide link that led to the
 * app's store page carries the guide in the install referrer, which the store hands to
 * ReferrerReceiver after installing. Read once, at the first launch.
 */
public class DeferredDownloadHelper {

    private static final String PREFERENCES = "deferred_download";
    private static final String GUIDE_ID = "guide_id";
    private static final String URI = "uri";

    private final SharedPreferences prefs;
    /**
     * -1 means no download is waiting, and a stored id counts only if it is at least 0.
     */
    private int deferredDownloadId = -1;
    private String deferredDownloadUri;

    public DeferredDownloadHelper(Context context) {
        prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Takes the waiting download, if any, so it is offered once, and tells the listener whether
     * there was one.
     */
    public void checkForDownload(DeferredDownloadListener listener) {
        deferredDownloadId = prefs.getInt(GUIDE_ID, -1);
        deferredDownloadUri = prefs.getString(URI, null);
        // Cleared before the listener is told, so the download is offered only once even if
        // handling it fails. commit writes synchronously.
        prefs.edit().clear().commit();
        // A stored guide id of 0 counts as a waiting download.
        listener.onDeferredDownloadWaiting(deferredDownloadId >= 0);
    }

    public int getDeferredDownloadId() {
        return deferredDownloadId;
    }

    public String getDeferredDownloadUri() {
        return deferredDownloadUri;
    }

    public interface DeferredDownloadListener {
        void onDeferredDownloadWaiting(boolean deferredDownloadWaiting);
    }

    /**
     * Keeps the guide named by the install referrer ("guide_id=12&uri=..."); a referrer without
     * a numeric guide_id is ignored.
     */
    public static class ReferrerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String referrer = intent.getStringExtra("referrer");
            if (referrer == null) {
                return;
            }
            // The "?" prefix lets Uri read the referrer as a query string; for example,
            // "guide_id=12&uri=x" gives guide_id 12 and uri "x".
            Uri params = Uri.parse("?" + referrer);
            try {
                // A missing guide_id passes null to parseInt, which throws NumberFormatException,
                // so nothing is stored. A missing uri is stored as null.
                context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                        .putInt(GUIDE_ID, Integer.parseInt(params.getQueryParameter(GUIDE_ID)))
                        .putString(URI, params.getQueryParameter(URI))
                        .commit();
            } catch (NumberFormatException e) {
                // not a guide link
            }
        }
    }
}
