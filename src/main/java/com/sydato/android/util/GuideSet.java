/*
 * Holds one process-wide list of the downloaded guides, built by scanning the guides directory in
 * the app's files for subdirectories that contain the guide database. get() builds the list on
 * first use, and initialize() replaces it with a fresh scan. Guides can then be found by product
 * identifier or by guide id.
 */
package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.migration.GuideSetProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded guides: every directory under files/guides that holds a guide database.
 */
public class GuideSet implements GuideSetProvider {

    private static GuideSet instance;

    private final List<Guide> downloaded = new ArrayList<>();

    private GuideSet(Context context) {
        // listFiles returns null when the directory is missing or can't be read, which leaves the
        // set empty.
        File[] directories = new File(context.getFilesDir(), GuideBundle.GUIDES_DIRECTORY).listFiles();
        if (directories != null) {
            for (File directory : directories) {
                if (new File(directory, Guide.DATABASE).isFile()) {
                    // Each directory's name is used as the guide's product identifier.
                    downloaded.add(new Guide(context, directory.getName()));
                }
            }
        }
    }

    /** Reads the downloaded guides again, e.g. after one was added or updated. */
    public static synchronized void initialize(Context context) {
        // The application context is used so that the shared instance does not hold on to an
        // activity.
        instance = new GuideSet(context.getApplicationContext());
    }

    public static synchronized GuideSet get() {
        if (instance == null) {
            initialize(GuidebookApplication.INSTANCE);
        }
        return instance;
    }

    public List<Guide> getDownloaded() {
        // Returns a copy, so callers can't change the set's own list.
        return new ArrayList<>(downloaded);
    }

    /** The downloaded guide with this product identifier, or null. */
    @Override
    public Guide get(String productIdentifier) {
        for (Guide guide : downloaded) {
            if (guide.getProductIdentifier().equals(productIdentifier)) {
                return guide;
            }
        }
        return null;
    }

    public Guide getDownloadedWithId(int guideId) {
        for (Guide guide : downloaded) {
            // Each getGuideId call may open that guide's database to read its summary. The first
            // match is returned, and an id of 0 matches any guide without a guide row.
            if (guide.getGuideId() == guideId) {
                return guide;
            }
        }
        return null;
    }
}
