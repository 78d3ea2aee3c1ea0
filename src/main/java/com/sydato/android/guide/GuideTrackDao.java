/*
 * Maps GuideTrack objects to rows of guidebook_track for greenDAO's AbstractDao. The entity and
 * Properties hold only the id, so that is all bindValues writes and all readEntity reads. id is
 * also the key handled by readKey, getKey and updateKeyAfterInsert.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_track".
 */
public class GuideTrackDao extends AbstractDao<GuideTrack, Long> {

    public static final String TABLENAME = "guidebook_track";

    /**
     * Properties of entity GuideTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only mapped property; the color column created below has no Property and no
         * entity field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
    }

    public GuideTrackDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_track\" (" + //
                "\"id\" INTEGER PRIMARY KEY," + // 0: id
                "\"color\" TEXT);"); // read by ScheduleUtil.getTrackColors only
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideTrack entity) {
        // Clears any value left from an earlier entity, so a null id is bound as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /**
     * Reads the id from the cursor column at offset; NULL gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTrack readEntity(Cursor cursor, int offset) {
        GuideTrack entity = new GuideTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTrack entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * id is INTEGER PRIMARY KEY, so SQLite's rowId is the stored id.
     */
    @Override
    protected Long updateKeyAfterInsert(GuideTrack entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTrack entity) {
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
