// Stand-in for greenDAO's AbstractDao under the obfuscated name that the app's generated DAOs
// extend. greenDAO 2.1.0 does the work: an inner AbstractDao, configured from the DAO class's
// TABLENAME and Properties, hands its abstract steps back to the generated subclass.
package de.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public abstract class a_2<T, K> {

    /** The greenDAO DAO that runs the SQL. */
    public final AbstractDao<T, K> dao;

    public a_2(DaoConfig config, c_2 session) {
        dao = new AbstractDao<T, K>(config, session) {
            @Override
            protected T readEntity(Cursor cursor, int offset) {
                return a_2.this.readEntity(cursor, offset);
            }

            @Override
            protected K readKey(Cursor cursor, int offset) {
                return a_2.this.readKey(cursor, offset);
            }

            @Override
            protected void readEntity(Cursor cursor, T entity, int offset) {
                a_2.this.readEntity(cursor, entity, offset);
            }

            @Override
            protected void bindValues(SQLiteStatement stmt, T entity) {
                a_2.this.bindValues(stmt, entity);
            }

            @Override
            protected K updateKeyAfterInsert(T entity, long rowId) {
                return a_2.this.updateKeyAfterInsert(entity, rowId);
            }

            @Override
            protected K getKey(T entity) {
                return a_2.this.getKey(entity);
            }

            @Override
            protected boolean isEntityUpdateable() {
                return a_2.this.isEntityUpdateable();
            }

            @Override
            protected void attachEntity(T entity) {
                super.attachEntity(entity);
                a_2.this.attachEntity(entity);
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return dao.getDatabase();
    }

    public T load(K key) {
        return dao.load(key);
    }

    public List<T> loadAll() {
        return dao.loadAll();
    }

    public long insert(T entity) {
        return dao.insert(entity);
    }

    public long insertOrReplace(T entity) {
        return dao.insertOrReplace(entity);
    }

    public void insertInTx(Iterable<T> entities) {
        dao.insertInTx(entities);
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    @SafeVarargs
    public final void updateInTx(T... entities) {
        dao.updateInTx(entities);
    }

    public void updateInTx(Iterable<T> entities) {
        dao.updateInTx(entities);
    }

    public void update(T entity) {
        dao.update(entity);
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<T> queryRaw(String where, String... selectionArg) {
        return dao.queryRaw(where, selectionArg);
    }

    /** queryRawCreate: the where clause (after "SELECT ... FROM table T") as a reusable query. */
    public Query<T> queryRawCreate(String where, Object... selectionArg) {
        return dao.queryRawCreate(where, selectionArg);
    }

    public QueryBuilder<T> queryBuilder() {
        return dao.queryBuilder();
    }

    /** Called for every entity loaded or inserted; DAOs of entities with relations override it. */
    protected void attachEntity(T entity) {
    }

    protected abstract T readEntity(Cursor cursor, int offset);

    protected abstract K readKey(Cursor cursor, int offset);

    protected abstract void readEntity(Cursor cursor, T entity, int offset);

    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    protected abstract K getKey(T entity);

    protected abstract boolean isEntityUpdateable();
}
