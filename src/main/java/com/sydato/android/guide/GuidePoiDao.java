/*
 * Maps GuidePoi objects to the guidebook_poi table on behalf of greenDAO's AbstractDao. bindValues
 * puts entity fields into a prepared statement, and readKey and the two readEntity overloads take
 * them back out of a cursor. updateKeyAfterInsert pushes the insert's row id onto the entity. All
 * of them address columns by the fixed positions that createTable declares and Properties numbers,
 * so these must change together.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_poi".
 */
public class GuidePoiDao extends AbstractDao<GuidePoi, Long> {

    public static final String TABLENAME = "guidebook_poi";

    /**
     * Properties of entity GuidePoi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Image = new Property(2, String.class, "image", false, "image");
        public final static Property Links = new Property(3, String.class, "links", false, "links");
    }

    public GuidePoiDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True yields CREATE TABLE IF NOT EXISTS, which leaves an existing table and its rows
        // untouched. False makes the call fail when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_poi\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT ," + // 1: name
                "\"image\" TEXT ," + // 2: image
                "\"links\" TEXT);"); // 3: links
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuidePoi entity) {
        // Needed because each null field is skipped; clearing turns those slots into NULL instead
        // of leaving the previous entity's values bound.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes start at 1, one past the Properties ordinal: id binds at 1 and
            // links at 4.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
        String links = entity.getLinks();
        if (links != null) {
            stmt.bindString(4, links);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuidePoi readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first so SQL NULL maps to a null field, keeping an absent id
        // distinct from any stored number.
        GuidePoi entity = new GuidePoi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // links
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuidePoi entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLinks(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(GuidePoi entity, long rowId) {
        // Without this the entity would keep a null id after insert, and getKey would return null
        // for it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuidePoi entity) {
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
