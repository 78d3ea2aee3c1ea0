/*
 * Maps GuideRegion objects to the guidebook_region table through greenDAO's AbstractDao hooks.
 * bindValues writes the two integer ids and four floats into a prepared statement. readKey and
 * both readEntity overloads read them back from a cursor at a given offset, and
 * updateKeyAfterInsert records the generated row id. The float fields are stored as REAL, so they
 * are written as doubles and narrowed back to float on read. Column order in createTable, the
 * Properties ordinals and the bind and read indexes must agree.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_region".
 */
public class GuideRegionDao extends AbstractDao<GuideRegion, Long> {

    public static final String TABLENAME = "guidebook_region";

    /**
     * Properties of entity GuideRegion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MapId = new Property(1, Integer.class, "mapId", false, "mapId");
        /**
         * Integer on the entity while the primary key is Long; it is read with getInt and widened
         * with bindLong on write.
         */
        public final static Property LocationId = new Property(2, Integer.class, "locationId", false, "locationId");
        public final static Property X = new Property(3, Float.class, "x", false, "x");
        public final static Property Y = new Property(4, Float.class, "y", false, "y");
        public final static Property Width = new Property(5, Float.class, "width", false, "width");
        public final static Property Height = new Property(6, Float.class, "height", false, "height");
    }

    public GuideRegionDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // x, y, width and height are REAL columns, SQLite's 8-byte floating type, which is wider
        // than the entity's float.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_region\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"mapId\" INTEGER ," + // 1: mapId
                "\"locationId\" INTEGER ," + // 2: locationId
                "\"x\" REAL ," + // 3: x
                "\"y\" REAL ," + // 4: y
                "\"width\" REAL ," + // 5: width
                "\"height\" REAL);"); // 6: height
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideRegion entity) {
        // Null fields are skipped below, so clearing is what turns them into NULL instead of the
        // previous region's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindLong(2, mapId);
        }
        Integer locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
        Float x = entity.getX();
        if (x != null) {
            // The float is widened to double for bindDouble: 0.1f is stored as
            // 0.10000000149011612, and getFloat in readEntity narrows it back to exactly 0.1f.
            stmt.bindDouble(4, x);
        }
        Float y = entity.getY();
        if (y != null) {
            stmt.bindDouble(5, y);
        }
        Float width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(6, width);
        }
        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(7, height);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // An offset of 2 would read the key from cursor column 2; every index here is shifted the
        // same way.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideRegion readEntity(Cursor cursor, int offset) {
        GuideRegion entity = new GuideRegion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mapId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // locationId
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // x
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // y
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // width
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6) // height
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideRegion entity, int offset) {
        // Refills an existing entity; each column is null-checked, so NULL sets the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMapId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setX(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setY(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setWidth(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideRegion entity, long rowId) {
        // Keeps the id SQLite generated so getKey returns it for this entity from now on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideRegion entity) {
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
