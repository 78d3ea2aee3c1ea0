package com.sydato.android;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;

/**
 * DAO for table "TODO_ITEM_CONTENT".
 */
public class TodoItemContentDao extends IdDao<TodoItemContent> {

    public static final String TABLENAME = "TODO_ITEM_CONTENT";

    /**
     * Properties of entity TodoItemContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * String key in column ID, unlike the numeric "_id" of ProviderAccount and Task.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    }

    public TodoItemContentDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The layout comes from IdDao.createIdTable; Properties must keep matching it.
        createIdTable(db, ifNotExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected TodoItemContent newEntity() {
        // Returns a fresh instance of the concrete type for IdDao to work with.
        return new TodoItemContent();
    }
}
