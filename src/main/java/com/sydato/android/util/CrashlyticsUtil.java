package com.sydato.android.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;

/**
 * Crash reports with what is known about the database they came from.
 */
public class CrashlyticsUtil {

    /**
     * Reports a failure to read an event (eventId 0 when no single event is concerned) from a
     * guide's database, with the database's path, version and tables.
     */
    public static void sendDatabaseDebugReportForEvent(SQLiteDatabase database, Throwable throwable, int guideId, long eventId) {
        StringBuilder report = new StringBuilder("Guide ").append(guideId).append(", event ").append(eventId);
        try {
            report.append(", database ").append(database.getPath()).append(" v").append(database.getVersion()).append(", tables:");
            Cursor tables = database.rawQuery("select name from sqlite_master where type = ?", new String[]{"table"});
            while (tables.moveToNext()) {
                report.append(' ').append(tables.getString(0));
            }
            tables.close();
        } catch (RuntimeException e) {
            report.append(" (unreadable: ").append(e).append(')');
        }
        Crashlytics.logException(new Exception(report.toString(), throwable));
    }
}
