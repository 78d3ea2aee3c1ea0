package com.sydato.android.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.feed.EventsForTrackQuery;
import com.sydato.android.guide.DaoMaster;
import com.sydato.android.guide.DaoSession;

/**
 * One guide's database file, as downloaded with the guide, opened for reading and writing.
 */
public class GuideDatabase {

    private final SQLiteDatabase db;
    private DaoSession session;

    public GuideDatabase(String path, Context context) {
        // The file is opened right away and must already exist, because OPEN_READWRITE without
        // CREATE_IF_NECESSARY does not create it.
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Synchronized so that threads calling this at the same time, before a session exists, still
     * share one session.
     */
    public synchronized DaoSession getSession() {
        if (session == null) {
            session = new DaoMaster(db).newSession();
        }
        return session;
    }

    /** All columns of the query's events, in the guidebook_event table's order. */
    public Cursor queryGuideSessions(EventsForTrackQuery query) {
        // The caller owns the returned cursor and must close it.
        return db.rawQuery(query.getFullQuery(), query.getSelectionArgs());
    }

    /**
     * Takes the same selection arguments as queryGuideSessions; only the query text depends on the
     * DAO.
     */
    public Cursor queryGuideSessionsInMySchedule(EventsForTrackQuery query, MyScheduleItemDao myScheduleItemDao) {
        return db.rawQuery(query.getFullMyScheduleQuery(myScheduleItemDao), query.getSelectionArgs());
    }
}
