/*
 * Maps Note objects to and from the NOTE SQLite table through greenDAO's AbstractDao. The key is
 * the numeric rowId held in the _id column, not the string id, so getKey, readKey and
 * updateKeyAfterInsert all work on rowId, while id is bound and read like any other column.
 * Properties, the CREATE statement, the bind indexes and the cursor offsets share the same
 * six-column order.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "NOTE".
 */
public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "NOTE";

    /**
     * Properties of entity Note.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key property; its field name rowId differs from
         * its column name _id.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        /**
         * Maps to column ID, which is separate from _id; a query on this property compares the
         * string, not the key.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property GuideId = new Property(3, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property Edited = new Property(4, Long.class, "edited", false, "EDITED");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
    }

    public NoteDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is SQLite's row id, so an insert with rowId null gets a new
        // number; ID has no NOT NULL or UNIQUE, so two notes may share a string id or have none.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"ID\" TEXT ," + // 1: id
                "\"TYPE\" INTEGER ," + // 2: type
                "\"GUIDE_ID\" INTEGER ," + // 3: guideId
                "\"EDITED\" INTEGER ," + // 4: edited
                "\"CONTENT\" TEXT);"); // 5: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Note entity) {
        // Needed because the statement is reused: a null field must not keep the earlier entity's
        // binding at its index.
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String id = entity.getId();
        if (id != null) {
            // The string id goes at index 2 and the rowId at 1, matching ordinals 1 and 0 plus
            // one.
            stmt.bindString(2, id);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(4, guideId);
        }
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(5, edited);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, the first of this entity's columns at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // isNull is checked before each typed getter because those return primitives; a NULL TYPE
        // column therefore stays null rather than becoming a number.
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // guideId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // edited
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGuideId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEdited(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Note entity, long rowId) {
        // Sets rowId, not id: after inserting a note whose rowId was null and that SQLite numbered
        // 8, getRowId() returns 8 while getId() is unchanged.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Note entity) {
        if (entity != null) {
            // Returns rowId, the value that updates and deletes use to find the row.
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
