/*
 * Maps MyScheduleItem objects to and from the MY_SCHEDULE_ITEM SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. Besides the column mapping, it keeps the DaoSession it is
 * built with and hands it to each entity in attachEntity, which lets MyScheduleItem.update() reach
 * this DAO. The eight columns share one order across Properties, the CREATE statement, the 1-based
 * bind indexes and the 0-based cursor offsets. The Boolean hidden field is the one value converted
 * on the way in and out.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "MY_SCHEDULE_ITEM".
 */
public class MyScheduleItemDao extends AbstractDao<MyScheduleItem, Long> {

    public static final String TABLENAME = "MY_SCHEDULE_ITEM";

    /**
     * Properties of entity MyScheduleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property ProductIdentifier = new Property(2, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static Property Prior = new Property(3, Long.class, "prior", false, "PRIOR");
        public final static Property Edited = new Property(4, Long.class, "edited", false, "EDITED");
        public final static Property Received = new Property(5, Long.class, "received", false, "RECEIVED");
        /**
         * Boolean in Java but INTEGER in SQLite; bindValues and readEntity convert between the
         * two.
         */
        public final static Property Hidden = new Property(6, Boolean.class, "hidden", false, "HIDDEN");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
    }

    /**
     * Passed to each attached entity; see attachEntity.
     */
    private DaoSession daoSession;

    public MyScheduleItemDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // HIDDEN is an INTEGER column because SQLite has no boolean column type.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_SCHEDULE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUIDE_ID\" INTEGER ," + // 1: guideId
                "\"PRODUCT_IDENTIFIER\" TEXT ," + // 2: productIdentifier
                "\"PRIOR\" INTEGER ," + // 3: prior
                "\"EDITED\" INTEGER ," + // 4: edited
                "\"RECEIVED\" INTEGER ," + // 5: received
                "\"HIDDEN\" INTEGER ," + // 6: hidden
                "\"STATUS\" INTEGER);"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_SCHEDULE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyScheduleItem entity) {
        // Clears the previous entity's values from the reused statement, so each null field below
        // stays unbound and is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(3, productIdentifier);
        }
        Long prior = entity.getPrior();
        if (prior != null) {
            stmt.bindLong(4, prior);
        }
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(5, edited);
        }
        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(6, received);
        }
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(7, hidden ? 1L : 0L);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    @Override
    protected void attachEntity(MyScheduleItem entity) {
        // After the base attach, the entity receives the session, which sets its myDao to this
        // session's MyScheduleItemDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyScheduleItem readEntity(Cursor cursor, int offset) {
        // The hidden column reads as true for any nonzero value, so a stored 1 gives true, 0 gives
        // false and NULL gives null; isNull guards every column because the typed getters cannot
        // return null.
        MyScheduleItem entity = new MyScheduleItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productIdentifier
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // prior
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // edited
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // received
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hidden
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyScheduleItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProductIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrior(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEdited(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setReceived(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // Same conversion as the constructor path: a stored 2, for example, would also read back
        // as true.
        entity.setHidden(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(MyScheduleItem entity, long rowId) {
        // Copies the row id SQLite returned into the entity, so an item inserted with a null id
        // and assigned, say, 40 can then be updated by that key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyScheduleItem entity) {
        // A null entity gives a null key instead of throwing.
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
