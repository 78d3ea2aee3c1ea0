/*
 * Maps GuideMenuState objects to and from the GUIDE_MENU_STATE SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. createTable and dropTable manage the table; bindValues writes
 * an entity into a statement, readKey and the two readEntity methods read a cursor row back, and
 * updateKeyAfterInsert copies the assigned row id into the entity. Properties, the CREATE
 * statement, the bind indexes and the cursor offsets all follow one column order, so adding or
 * moving a column means changing each of them together.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "GUIDE_MENU_STATE".
 */
public class GuideMenuStateDao extends AbstractDao<GuideMenuState, Long> {

    public static final String TABLENAME = "GUIDE_MENU_STATE";

    /**
     * Properties of entity GuideMenuState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is the cursor offset for that column and n + 1 is its 1-based bind index;
         * CurrentFolderId at 3 binds at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property CurrentFolderId = new Property(3, Long.class, "currentFolderId", false, "CURRENT_FOLDER_ID");
        public final static Property SelectedMenuItemId = new Property(4, Long.class, "selectedMenuItemId", false, "SELECTED_MENU_ITEM_ID");
    }

    public GuideMenuStateDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_MENU_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUIDE_ID\" INTEGER ," + // 1: guideId
                "\"USER_ID\" TEXT ," + // 2: userId
                "\"CURRENT_FOLDER_ID\" INTEGER ," + // 3: currentFolderId
                "\"SELECTED_MENU_ITEM_ID\" INTEGER);"); // 4: selectedMenuItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_MENU_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideMenuState entity) {
        // Without this, a null field would keep whatever an earlier entity bound at that index in
        // the reused statement, since bindings stay until cleared.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer unboxes and widens to long, so every int value fits.
            stmt.bindLong(2, guideId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        Long currentFolderId = entity.getCurrentFolderId();
        if (currentFolderId != null) {
            stmt.bindLong(4, currentFolderId);
        }
        Long selectedMenuItemId = entity.getSelectedMenuItemId();
        if (selectedMenuItemId != null) {
            stmt.bindLong(5, selectedMenuItemId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMenuState readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because the typed getters cannot return null;
        // this keeps an unset folder or menu item null rather than turning it into a number.
        GuideMenuState entity = new GuideMenuState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // currentFolderId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // selectedMenuItemId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMenuState entity, int offset) {
        // Refills an existing instance in place, with the same columns and null handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCurrentFolderId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSelectedMenuItemId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideMenuState entity, long rowId) {
        // Stores the row id SQLite returned after the insert, so the entity's key matches its row
        // from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMenuState entity) {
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
