package com.sydato.android.persistence;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * A downloaded guide's directory, files/guides/(product identifier): its databases and the files
 * (images, media) that its data names.
 */
public class GuideBundle {

    public static final String GUIDES_DIRECTORY = "guides";

    private final File root;

    public GuideBundle(String productIdentifier, Context context) {
        root = new File(getGuideBundleRootPath(productIdentifier, context));
    }

    public static String getGuideBundleRootPath(String productIdentifier, Context context) {
        // For product identifier "abc" this gives (files dir)/guides/abc.
        return new File(new File(context.getFilesDir(), GUIDES_DIRECTORY), productIdentifier).getPath();
    }

    public File getFile(String name) {
        // The name may hold subdirectories, which are taken relative to the bundle root.
        return new File(root, name);
    }

    public Uri getFileUri(String name) {
        return Uri.fromFile(getFile(name));
    }
}
