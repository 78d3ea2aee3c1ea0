/*
 * Maps GuideLocation objects to the five-column guidebook_location table for greenDAO's
 * AbstractDao. bindValues writes id, name, locationType, latitude and longitude as statement
 * parameters 1 to 5. readKey and readEntity read the same fields from cursor columns offset to
 * offset plus 4, so the order in Properties, createTable and these methods must stay aligned.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_location".
 */
public class GuideLocationDao extends AbstractDao<GuideLocation, Long> {

    public static final String TABLENAME = "guidebook_location";

    /**
     * Properties of entity GuideLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals here are zero-based cursor positions relative to the read offset; the statement
         * parameters are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property LocationType = new Property(2, String.class, "locationType", false, "locationType");
        public final static Property Latitude = new Property(3, Double.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(4, Double.class, "longitude", false, "longitude");
    }

    public GuideLocationDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS so an existing table is left alone; with false, execSQL
        // fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_location\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT ," + // 1: name
                "\"locationType\" TEXT ," + // 2: locationType
                "\"latitude\" REAL ," + // 3: latitude
                "\"longitude\" REAL);"); // 4: longitude
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideLocation entity) {
        // The compiled statement is shared between calls, so clearing it makes each skipped null
        // field bind as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String locationType = entity.getLocationType();
        if (locationType != null) {
            stmt.bindString(3, locationType);
        }
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Coordinates are Doubles bound with bindDouble into REAL columns and read back with
            // getDouble, so no precision is lost either way.
            stmt.bindDouble(4, latitude);
        }
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the id column is NULL, since getLong could otherwise report 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideLocation readEntity(Cursor cursor, int offset) {
        // A NULL latitude or longitude stays null on the entity rather than becoming 0.0, which
        // would be a real coordinate.
        GuideLocation entity = new GuideLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // locationType
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // latitude
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4) // longitude
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideLocation entity, int offset) {
        // Resets every field of the given instance, turning fields null where the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocationType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideLocation entity, long rowId) {
        // Assigns the row id SQLite gave the new row, which for an INTEGER PRIMARY KEY is the id
        // column.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideLocation entity) {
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
