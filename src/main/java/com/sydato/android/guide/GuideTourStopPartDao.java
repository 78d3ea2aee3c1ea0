/*
 * Holds the shared storage code for GuideTourStopPart subtypes, each in its own table with the
 * same columns: id, stopId and rank. A subclass supplies its table name to createTable and its
 * entity type through newEntity. readEntity creates an empty entity with newEntity and fills it.
 * bindValues, readKey and the key methods work only on the shared fields.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;

/**
 * DAO for a table of GuideTourStopPart: id, stopId and rank.
 */
public abstract class GuideTourStopPartDao<T extends GuideTourStopPart> extends AbstractDao<T, Long> {

    public GuideTourStopPartDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    protected static void createTable(SQLiteDatabase db, boolean ifNotExists, String tablename) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every subtype's table gets these three columns at positions 0 to 2, the order that
        // bindValues and both readEntity methods rely on.
        db.execSQL("CREATE TABLE " + constraint + "\"" + tablename + "\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"stopId\" INTEGER ," + // 1: stopId
                "\"rank\" REAL);"); // 2: rank
    }

    /** Creates an entity with no values, for readEntity to fill. */
    protected abstract T newEntity();

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Without this reset, a null field skipped below would keep the value bound for the
        // previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(2, stopId);
        }
        Float rank = entity.getRank();
        if (rank != null) {
            // Widened from float to double for the REAL column; getFloat narrows it back on read
            // without change.
            stmt.bindDouble(3, rank);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        // Only the subclass knows the concrete type, so it creates the empty entity, and the
        // shared readEntity below sets its fields.
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStopId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
