package com.sydato.android.util;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its own files.
 */
public class FileUtil {

    /**
     * The path of the named directory in the app's private files, made when missing.
     */
    public static String getAppDataPath(Context context, String directory) {
        File dir = new File(context.getFilesDir(), directory);
        // The result of mkdirs() is not checked, so the path is returned even when the directory
        // could not be made. Parent directories in the name are made too.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
