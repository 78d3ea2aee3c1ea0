/*
 * Maps GuideVenue objects to rows of guidebook_venue through the overrides that greenDAO's
 * AbstractDao calls. The column order id, guideId, street, city, state, numbered 0 to 4, is shared
 * by Properties, createTable and the cursor offsets. The bind indexes use the same order shifted
 * by one. id is the key: readKey and getKey return it, and updateKeyAfterInsert writes the new row
 * id into the entity.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_venue".
 */
public class GuideVenueDao extends AbstractDao<GuideVenue, Long> {

    public static final String TABLENAME = "guidebook_venue";

    /**
     * Properties of entity GuideVenue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The leading number is the column position; it must agree with createTable and the
         * offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Long.class, "guideId", false, "guideId");
        public final static Property Street = new Property(2, String.class, "street", false, "street");
        public final static Property City = new Property(3, String.class, "city", false, "city");
        public final static Property State = new Property(4, String.class, "state", false, "state");
    }

    public GuideVenueDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_venue\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guideId\" INTEGER ," + // 1: guideId
                "\"street\" TEXT ," + // 2: street
                "\"city\" TEXT ," + // 3: city
                "\"state\" TEXT);"); // 4: state
    }

    /**
     * SQLite parameters count from 1, so each field binds at its column position plus one, city at
     * 4 and state at 5. Null strings stay unbound and so are stored as NULL, not as empty text.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, GuideVenue entity) {
        // Without this reset, a field skipped as null would keep the value bound for the previous
        // entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(3, street);
        }
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(5, state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds the entity from columns offset to offset + 4. A NULL column gives a null field, which
     * getCityStateString treats like an empty one.
     */
    @Override
    public GuideVenue readEntity(Cursor cursor, int offset) {
        GuideVenue entity = new GuideVenue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // street
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideVenue entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStreet(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * id is INTEGER PRIMARY KEY, so SQLite uses it as the row id, and rowId is the id just stored.
     */
    @Override
    protected Long updateKeyAfterInsert(GuideVenue entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideVenue entity) {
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
