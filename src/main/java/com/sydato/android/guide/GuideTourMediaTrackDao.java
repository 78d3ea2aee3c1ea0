/*
 * Maps GuideTourMediaTrack objects to rows of guidebook_tour_media_track through the overrides
 * that greenDAO's AbstractDao calls. The column order id, tourId, title, description, image,
 * numbered 0 to 4, is shared by Properties, createTable and the cursor offsets. The bind indexes
 * use the same order shifted by one. id is the key: readKey and getKey return it, and
 * updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_tour_media_track".
 */
public class GuideTourMediaTrackDao extends AbstractDao<GuideTourMediaTrack, Long> {

    public static final String TABLENAME = "guidebook_tour_media_track";

    /**
     * Properties of entity GuideTourMediaTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The leading number is the column position and must match createTable and the offsets in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TourId = new Property(1, Long.class, "tourId", false, "tourId");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property Image = new Property(4, String.class, "image", false, "image");
    }

    public GuideTourMediaTrackDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // This is empty when ifNotExists is false, so creating a table that already exists fails
        // in SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tour_media_track\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"tourId\" INTEGER ," + // 1: tourId
                "\"title\" TEXT ," + // 2: title
                "\"description\" TEXT ," + // 3: description
                "\"image\" TEXT);"); // 4: image
    }

    /**
     * SQLite parameters count from 1, so each field binds at its column position plus one: title
     * at 3, image at 5. Null strings are skipped and so are stored as NULL, not as empty text.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, GuideTourMediaTrack entity) {
        // Clears earlier values first; otherwise a skipped null field would keep whatever the
        // statement held from the last entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
    }

    /**
     * Reads the key from the first of this entity's columns, which start at offset in the cursor
     * row; a NULL id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the five columns offset to offset + 4, mapping NULL to null rather
     * than to 0 or an empty string.
     */
    @Override
    public GuideTourMediaTrack readEntity(Cursor cursor, int offset) {
        GuideTourMediaTrack entity = new GuideTourMediaTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tourId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // image
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourMediaTrack entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so the insert's rowId is
     * exactly the stored id.
     */
    @Override
    protected Long updateKeyAfterInsert(GuideTourMediaTrack entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourMediaTrack entity) {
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
