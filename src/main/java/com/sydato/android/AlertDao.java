/*
 * Maps Alert objects to rows of an SQLite table through greenDAO's AbstractDao, keyed by a Long.
 * The static methods create and drop the table. bindValues writes an entity into a prepared
 * statement, readKey and the readEntity methods turn a cursor row back into one, and
 * updateKeyAfterInsert stores the row id that SQLite assigns. Property ordinals, column order and
 * cursor offsets must stay in step.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "myalerts".
 */
public class AlertDao extends AbstractDao<Alert, Long> {

    public static final String TABLENAME = "myalerts";

    /**
     * Properties of entity Alert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and its offset in readEntity; true
         * marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "product_identifier");
        public final static Property EventIdString = new Property(2, String.class, "eventIdString", false, "event_id");
        public final static Property AlertTime = new Property(3, Integer.class, "alertTime", false, "alert_time");
    }

    public AlertDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's row id, so an Alert inserted with a null id
        // gets a new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"myalerts\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"product_identifier\" TEXT ," + // 1: productIdentifier
                "\"event_id\" TEXT ," + // 2: eventIdString
                "\"alert_time\" INTEGER);"); // 3: alertTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"myalerts\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Alert entity) {
        // The statement is reused, so old bindings are cleared first; a null field is then left
        // unbound and goes in as NULL. Bind numbers start at 1, one above the Properties ordinal.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }
        String eventIdString = entity.getEventIdString();
        if (eventIdString != null) {
            stmt.bindString(3, eventIdString);
        }
        Integer alertTime = entity.getAlertTime();
        if (alertTime != null) {
            stmt.bindLong(4, alertTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Alert readEntity(Cursor cursor, int offset) {
        // The isNull checks turn SQL NULL into a Java null instead of a number; the arguments
        // follow the constructor's column order.
        Alert entity = new Alert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eventIdString
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // alertTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Alert entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventIdString(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlertTime(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Alert entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Alert entity) {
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
