package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;

/**
 * DAO for a table whose first column is the string id of an IdEntity. It binds and reads that
 * column; a subclass binds and reads the columns after it.
 */
public abstract class IdDao<T extends IdEntity> extends AbstractDao<T, String> {

    public IdDao(de.greenrobot.dao.internal.DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates a table with only the id column. */
    protected static void createIdTable(SQLiteDatabase db, boolean ifNotExists, String tablename) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id column is TEXT NOT NULL, so inserting an entity whose id is null fails with a
        // constraint error instead of receiving a row id.
        db.execSQL("CREATE TABLE " + constraint + "\"" + tablename + "\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL);"); // 0: id
    }

    /** Drops the given table. */
    protected static void dropTable(SQLiteDatabase db, boolean ifExists, String tablename) {
        // tablename goes into the SQL between double quotes, so it must not contain a double quote
        // itself.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tablename + "\"";
        db.execSQL(sql);
    }

    /** Binds a string column unless the value is null. */
    protected static void bindString(SQLiteStatement stmt, int index, String value) {
        // Skipping null leaves the parameter as cleared, which binds NULL.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** Reads a string column, null where the column is null. */
    protected static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** Creates an entity with no values, for readEntity to fill. */
    protected abstract T newEntity();

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        bindString(stmt, 1, entity.getId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return getString(cursor, offset + 0);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        // newEntity must return a fresh instance each time, since this method fills and returns
        // it.
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        entity.setId(getString(cursor, offset + 0));
    }

    @Override
    protected String updateKeyAfterInsert(T entity, long rowId) {
        // The key is the string id, not the SQLite row id, so rowId is ignored and the entity
        // keeps the id it was inserted with.
        return entity.getId();
    }

    @Override
    public String getKey(T entity) {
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
