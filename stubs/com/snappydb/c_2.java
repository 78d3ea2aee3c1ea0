// Stub: SnappyDB's SnappyDB class under the obfuscated name com.snappydb.c_2; only its Builder is
// used. It opens an internal.DBImpl, the on-disk replacement for SnappyDB's native store.
package com.snappydb;

import android.content.Context;

import com.snappydb.internal.DBImpl;

import java.io.File;

public class c_2 {

    private c_2() {
    }

    /** SnappyDB.Builder: the database lives in directory/name (by default files/snappydb). */
    public static class a_2 {

        private String directory;
        private String name = "snappydb";

        public a_2(Context context) {
            directory = context.getFilesDir().getAbsolutePath();
        }

        /** directory(path) */
        public a_2 b(String directory) {
            this.directory = directory;
            return this;
        }

        /** name(name) */
        public a_2 a(String name) {
            this.name = name;
            return this;
        }

        /** build() */
        public com.snappydb.a_2 a() throws SnappydbException {
            return new DBImpl(directory + File.separator + name);
        }
    }
}
