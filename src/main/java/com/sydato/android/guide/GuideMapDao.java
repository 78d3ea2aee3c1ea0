/*
 * Maps GuideMap objects to the six-column guidebook_map table for greenDAO's AbstractDao.
 * createTable defines the columns, and bindValues copies entity fields into one-based statement
 * parameters. readKey and both readEntity methods copy zero-based cursor columns back from a given
 * offset, and updateKeyAfterInsert writes the new row id into the entity. A column added to the
 * schema needs matching changes in Properties and in each of these methods.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_map".
 */
public class GuideMapDao extends AbstractDao<GuideMap, Long> {

    public static final String TABLENAME = "guidebook_map";

    /**
     * Properties of entity GuideMap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column names match field names for every property of this entity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MapType = new Property(1, String.class, "mapType", false, "mapType");
        public final static Property Rank = new Property(2, Integer.class, "rank", false, "rank");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Image = new Property(4, String.class, "image", false, "image");
        public final static Property Kml = new Property(5, String.class, "kml", false, "kml");
    }

    public GuideMapDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the CREATE TABLE statement does nothing when the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_map\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"mapType\" TEXT ," + // 1: mapType
                "\"rank\" INTEGER ," + // 2: rank
                "\"name\" TEXT ," + // 3: name
                "\"image\" TEXT ," + // 4: image
                "\"kml\" TEXT);"); // 5: kml
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideMap entity) {
        // Clears earlier values so that a null field below leaves its parameter NULL rather than
        // holding the previous map's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mapType = entity.getMapType();
        if (mapType != null) {
            stmt.bindString(2, mapType);
        }
        Integer rank = entity.getRank();
        if (rank != null) {
            // The Integer rank widens to long for binding and is read back with getInt.
            stmt.bindLong(3, rank);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        String kml = entity.getKml();
        if (kml != null) {
            stmt.bindString(6, kml);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMap readEntity(Cursor cursor, int offset) {
        // Column offset plus 2, the rank, is tested with isNull so that a missing rank stays null
        // instead of becoming 0; for offset 0, kml comes from column 5.
        GuideMap entity = new GuideMap( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mapType
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // rank
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // kml
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMap entity, int offset) {
        // Updates the given instance in place, field by field, in the same column order as the
        // constructor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMapType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKml(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideMap entity, long rowId) {
        // The row id doubles as the INTEGER PRIMARY KEY, so an insert with a null id leaves the
        // entity holding the id SQLite picked.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMap entity) {
        // A null entity gives a null key instead of an exception.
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
