/*
 * Maps GuideTourMedia objects to rows of guidebook_tour_media through the overrides that
 * greenDAO's AbstractDao calls. One column order, id at 0 through playsEnroute at 4, is shared by
 * Properties, createTable and the cursor offsets in both readEntity methods. The bind indexes use
 * the same order shifted by one. The id column is the key: readKey and getKey return it, and
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_tour_media".
 */
public class GuideTourMediaDao extends AbstractDao<GuideTourMedia, Long> {

    public static final String TABLENAME = "guidebook_tour_media";

    /**
     * Properties of entity GuideTourMedia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position; it must match the createTable order and the
         * cursor offset read for that field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "trackId");
        public final static Property TourStopId = new Property(2, Long.class, "tourStopId", false, "tourStopId");
        public final static Property TourStopPointId = new Property(3, Long.class, "tourStopPointId", false, "tourStopPointId");
        /**
         * Typed Boolean, but stored in an INTEGER column as 1 or 0.
         */
        public final static Property PlaysEnroute = new Property(4, Boolean.class, "playsEnroute", false, "playsEnroute");
    }

    public GuideTourMediaDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tour_media\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"trackId\" INTEGER ," + // 1: trackId
                "\"tourStopId\" INTEGER ," + // 2: tourStopId
                "\"tourStopPointId\" INTEGER ," + // 3: tourStopPointId
                "\"playsEnroute\" INTEGER);"); // 4: playsEnroute
    }

    /**
     * Bind indexes start at 1, so field n of the column order binds at n + 1. A null field is left
     * unbound and so is stored as NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, GuideTourMedia entity) {
        // Resets all parameters to NULL first, so a reused statement cannot keep a previous
        // entity's value where this entity's field is null.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }
        Long tourStopId = entity.getTourStopId();
        if (tourStopId != null) {
            stmt.bindLong(3, tourStopId);
        }
        Long tourStopPointId = entity.getTourStopPointId();
        if (tourStopPointId != null) {
            stmt.bindLong(4, tourStopPointId);
        }
        Boolean playsEnroute = entity.getPlaysEnroute();
        if (playsEnroute != null) {
            stmt.bindLong(5, playsEnroute ? 1L : 0L);
        }
    }

    /**
     * offset is the cursor column where this entity's columns start; the key is the first of them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourMedia readEntity(Cursor cursor, int offset) {
        GuideTourMedia entity = new GuideTourMedia( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trackId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tourStopId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // tourStopPointId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // playsEnroute
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourMedia entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTourStopId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTourStopPointId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Any nonzero stored value reads as true: a stored 1 gives true, 0 gives false and NULL
        // gives null.
        entity.setPlaysEnroute(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
    }

    /**
     * Since id is declared INTEGER PRIMARY KEY, SQLite makes it the row id, so rowId is the new id
     * value.
     */
    @Override
    protected Long updateKeyAfterInsert(GuideTourMedia entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourMedia entity) {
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
