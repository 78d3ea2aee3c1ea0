/*
 * Looks a table up in sqlite_master by its exact name and closes the cursor whatever happens.
 */
package com.sydato.android.persistence.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * What the migrations ask of a database.
 */
class Utils {

    static boolean tableExists(SQLiteDatabase database, String table) {
        Cursor cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            // True when at least one row matched; the name is bound as an argument, not spliced
            // into the SQL.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
