/*
 * Maps GuideTourStop objects to rows of guidebook_tour_stop for greenDAO's AbstractDao. The column
 * order id, tourId, rank, at positions 0 to 2, is shared by Properties, createTable and the cursor
 * offsets, and shifted by one for the bind indexes. id is the key that readKey, getKey and
 * updateKeyAfterInsert handle.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_tour_stop".
 */
public class GuideTourStopDao extends AbstractDao<GuideTourStop, Long> {

    public static final String TABLENAME = "guidebook_tour_stop";

    /**
     * Properties of entity GuideTourStop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TourId = new Property(1, Long.class, "tourId", false, "tourId");
        /**
         * Float in Java and REAL in SQLite; bindValues and readEntity do the conversion.
         */
        public final static Property Rank = new Property(2, Float.class, "rank", false, "rank");
    }

    public GuideTourStopDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tour_stop\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"tourId\" INTEGER ," + // 1: tourId
                "\"rank\" REAL);"); // 2: rank
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideTourStop entity) {
        // Resets all three parameters to NULL, so a field skipped below cannot keep a value from
        // the previous entity bound to this statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }
        Float rank = entity.getRank();
        if (rank != null) {
            // The float is widened to double for the REAL column and narrowed back by getFloat on
            // read, so a rank such as 2.5f comes back unchanged.
            stmt.bindDouble(3, rank);
        }
    }

    /**
     * Reads the key from the cursor column at offset, the first of this entity's three; NULL gives
     * null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourStop readEntity(Cursor cursor, int offset) {
        GuideTourStop entity = new GuideTourStop( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tourId
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2) // rank
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourStop entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
    }

    /**
     * id is INTEGER PRIMARY KEY, so SQLite's rowId is the id just stored.
     */
    @Override
    protected Long updateKeyAfterInsert(GuideTourStop entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourStop entity) {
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
