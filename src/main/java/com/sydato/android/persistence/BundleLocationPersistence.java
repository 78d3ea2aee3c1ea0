package com.sydato.android.persistence;

import android.content.Context;

import java.io.File;

/**
 * Where the downloaded guides' bundles (their databases and files) are kept.
 */
public class BundleLocationPersistence {
    private final Context context;

    public BundleLocationPersistence(Context context) {
        // The application context keeps an Activity from being held.
        this.context = context.getApplicationContext();
    }

    public File getBundleDirectory(String productIdentifier) {
        // The same path as GuideBundle, files/guides/(product identifier).
        return new File(GuideBundle.getGuideBundleRootPath(productIdentifier, context));
    }
}
