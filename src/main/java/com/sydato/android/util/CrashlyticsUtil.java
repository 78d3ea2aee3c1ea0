package com.sydato.android.util;

import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsUtil {

    /**
     * Reports a failed read of a guide's event with what tells the database's state: its file,
     * whether it is open and whether it passes SQLite's integrity check.
     */
    public static void sendDatabaseDebugReportForEvent(SQLiteDatabase database, Exception exception, long guideId, long eventId) {
        String report = "Guide " + guideId + ", event " + eventId + ": database " + database.getPath()
                + (database.isOpen() ? ", open, integrity " + (database.isDatabaseIntegrityOk() ? "ok" : "failed") : ", closed");
        Crashlytics.logException(new Exception(report, exception));
    }
}
