package com.calroto.sdk.internal.syncrecon;

import android.database.sqlite.SQLiteDatabase;

import com.calroto.sdk.internal.persistence.SyncPersistence;

/**
 * Recounts each conversation's messages from others that the user has not read.
 */
public final class Readcounter {
    private Readcounter() {
    }

    /**
     * userId lets the persistence leave the user's own messages out of the count.
     */
    public static void update(SQLiteDatabase db, String userId, SyncPersistence persistence) {
        persistence.updateUnreadCounts(db, userId);
    }
}
