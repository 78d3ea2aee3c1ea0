package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;

/**
 * DAO for table "TODO_ITEM_RANK".
 */
public class TodoItemRankDao extends IdDao<TodoItemRank> {

    public static final String TABLENAME = "TODO_ITEM_RANK";

    /**
     * Properties of entity TodoItemRank.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Rank = new Property(1, Integer.class, "rank", false, "RANK");
    }

    public TodoItemRankDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT NOT NULL with no automatic value, so each entity needs its id set before
        // insert.
        db.execSQL("CREATE TABLE " + constraint + "\"TODO_ITEM_RANK\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"RANK\" INTEGER);"); // 1: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected TodoItemRank newEntity() {
        return new TodoItemRank();
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TodoItemRank entity) {
        // The superclass binds first; rank then goes into parameter 2, and a null rank leaves it
        // unbound.
        super.bindValues(stmt, entity);
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(2, rank);
        }
    }

    @Override
    public void readEntity(Cursor cursor, TodoItemRank entity, int offset) {
        super.readEntity(cursor, entity, offset);
        // rank is at position offset + 1; SQL NULL becomes a null Integer, not 0.
        entity.setRank(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
    }
}
