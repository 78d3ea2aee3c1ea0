/*
 * Sets up the app's database for schema version 1 across its thirteen DAOs. The static methods
 * create or drop every table. OpenHelper creates the tables when SQLiteOpenHelper first makes the
 * database, and DevOpenHelper drops and recreates them when the version changes. The constructor
 * registers each DAO class, so that newSession can build a DaoSession from the inherited db and
 * daoConfigMap.
 */
package com.sydato.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.b_2;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) of the app's own database: knows all DAOs.
 */
public class DaoMaster extends b_2 {
    /**
     * Passed to SQLiteOpenHelper; when this number rises, an existing database with a lower stored
     * version gets onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE TABLE fail.
        AlertDao.createTable(db, ifNotExists);
        CurrentUserDao.createTable(db, ifNotExists);
        EventConnectionDao.createTable(db, ifNotExists);
        GuideMenuStateDao.createTable(db, ifNotExists);
        MyScheduleItemDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        ProviderAccountDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        TodoItemContentDao.createTable(db, ifNotExists);
        TodoItemDao.createTable(db, ifNotExists);
        TodoItemRankDao.createTable(db, ifNotExists);
        TodoListDao.createTable(db, ifNotExists);
        TodoListDetailsDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AlertDao.dropTable(db, ifExists);
        CurrentUserDao.dropTable(db, ifExists);
        EventConnectionDao.dropTable(db, ifExists);
        GuideMenuStateDao.dropTable(db, ifExists);
        MyScheduleItemDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        ProviderAccountDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        TodoItemContentDao.dropTable(db, ifExists);
        TodoItemDao.dropTable(db, ifExists);
        TodoItemRankDao.dropTable(db, ifExists);
        TodoListDao.dropTable(db, ifExists);
        TodoListDetailsDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it leaves onUpgrade to its subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because SQLiteOpenHelper calls onCreate only when it first creates the
            // database.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true keeps a table that the old version lacked from failing the drop; every stored
            // row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Every DAO class must be registered here, because DaoSession looks up a config for each of
     * the thirteen and fails on a missing one.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlertDao.class);
        registerDaoClass(CurrentUserDao.class);
        registerDaoClass(EventConnectionDao.class);
        registerDaoClass(GuideMenuStateDao.class);
        registerDaoClass(MyScheduleItemDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(ProviderAccountDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(TodoItemContentDao.class);
        registerDaoClass(TodoItemDao.class);
        registerDaoClass(TodoItemRankDao.class);
        registerDaoClass(TodoListDao.class);
        registerDaoClass(TodoListDetailsDao.class);
    }

    /**
     * Each call builds a new session with its own DAOs and a session-scoped identity scope.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
}
