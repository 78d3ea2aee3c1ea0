/*
 * Maps GuidePoiLocation objects to the guidebook_poi_location table for greenDAO's AbstractDao. It
 * also keeps its DaoSession so each entity it attaches can resolve its location. bindValues and
 * the readEntity overloads move id, poiId and locationId by fixed position, and
 * updateKeyAfterInsert stores the generated row id. attachEntity runs the base attach and then
 * injects the session into the entity.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_poi_location".
 */
public class GuidePoiLocationDao extends AbstractDao<GuidePoiLocation, Long> {

    public static final String TABLENAME = "guidebook_poi_location";

    /**
     * Properties of entity GuidePoiLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property PoiId = new Property(1, Long.class, "poiId", false, "poiId");
        public final static Property LocationId = new Property(2, Long.class, "locationId", false, "locationId");
    }

    /**
     * Held separately from the base class so attachEntity can pass it to each entity.
     */
    private DaoSession daoSession;

    public GuidePoiLocationDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true makes the call harmless when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_poi_location\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"poiId\" INTEGER ," + // 1: poiId
                "\"locationId\" INTEGER);"); // 2: locationId
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuidePoiLocation entity) {
        // Clears old bindings because null ids are skipped below and must end up as NULL, not as
        // the previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
        }
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
    }

    @Override
    protected void attachEntity(GuidePoiLocation entity) {
        // The base attach runs first, then the session is injected. Without the injection,
        // getLocation on a loaded entity throws DaoException because its session is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuidePoiLocation readEntity(Cursor cursor, int offset) {
        GuidePoiLocation entity = new GuidePoiLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // poiId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // locationId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuidePoiLocation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(GuidePoiLocation entity, long rowId) {
        // SQLite's assigned row id becomes both the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuidePoiLocation entity) {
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
