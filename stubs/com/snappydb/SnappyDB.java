// Stand-in for SnappyDB's SnappyDB class (com.snappydb); only its Builder is used. It opens an
// internal.DBImpl, the on-disk replacement for SnappyDB's native store.
package com.snappydb;

import android.content.Context;

import com.snappydb.internal.DBImpl;

import java.io.File;

public class SnappyDB {

    private SnappyDB() {
    }

    /** The database lives in directory/name (by default files/snappydb). */
    public static class Builder {

        private String directory;
        private String name = "snappydb";

        public Builder(Context context) {
            directory = context.getFilesDir().getAbsolutePath();
        }

        public Builder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public DB build() throws SnappydbException {
            return new DBImpl(directory + File.separator + name);
        }
    }
}
