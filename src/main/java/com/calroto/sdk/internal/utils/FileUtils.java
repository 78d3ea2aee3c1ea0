package com.calroto.sdk.internal.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * A file can be deleted when its directory is writable.
     */
    public static boolean canDelete(File file) {
        // getAbsoluteFile gives a bare relative name a parent. Removing an entry needs write
        // access to its directory, not to the file itself.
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
                // Children go first because File.delete refuses a directory that isn't empty.
                // Their results aren't checked, since the final delete fails if any remain.
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Skips up to count bytes of the stream; fewer where the stream ends first.
     */
    public static void skip(InputStream in, long count) throws IOException {
        long skipped = 0;
        while (skipped < count) {
            long n = in.skip(count - skipped);
            // skip may return 0 before the end, so stopping there keeps a stream that won't
            // advance from looping forever.
            if (n <= 0) break;
            skipped += n;
        }
    }
}
