package com.calroto.sdk.internal.utils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * A file can be deleted when its directory is writable.
     */
    public static boolean canDelete(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.canWrite();
    }

    /**
     * Deletes a file, or a directory with everything in it; false if anything is left.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
