/*
 * Maps ProviderAccount objects to the PROVIDER_ACCOUNT SQLite table for greenDAO: it creates and
 * drops the table, binds an entity's fields into a statement, and rebuilds entities from query
 * cursors. Column order is written out in Properties, createTable, bindValues and both readEntity
 * methods, and all of them must agree. Column n is read from cursor position offset + n and bound
 * as statement parameter n + 1. The _id key is an integer that SQLite assigns when left unbound,
 * and updateKeyAfterInsert copies it back into the entity.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "PROVIDER_ACCOUNT".
 */
public class ProviderAccountDao extends AbstractDao<ProviderAccount, Long> {

    /**
     * createTable and dropTable repeat this name as a quoted literal, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "PROVIDER_ACCOUNT";

    /**
     * Properties of entity ProviderAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks _id as the primary key. The ordinals 0 to 9 are the cursor
         * positions, relative to offset, that readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Provider = new Property(4, String.class, "provider", false, "PROVIDER");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property ScreenName = new Property(7, String.class, "screenName", false, "SCREEN_NAME");
        public final static Property ProfilePicture = new Property(8, String.class, "profilePicture", false, "PROFILE_PICTURE");
        public final static Property ProfileLink = new Property(9, String.class, "profileLink", false, "PROFILE_LINK");
    }

    public ProviderAccountDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing. The _id column is INTEGER
        // PRIMARY KEY, which makes it the SQLite rowid, so an insert that leaves it NULL gets a
        // fresh id.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROVIDER_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"UUID\" TEXT ," + // 2: uuid
                "\"NAME\" TEXT ," + // 3: name
                "\"PROVIDER\" TEXT ," + // 4: provider
                "\"URL\" TEXT ," + // 5: url
                "\"EMAIL\" TEXT ," + // 6: email
                "\"SCREEN_NAME\" TEXT ," + // 7: screenName
                "\"PROFILE_PICTURE\" TEXT ," + // 8: profilePicture
                "\"PROFILE_LINK\" TEXT);"); // 9: profileLink
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROVIDER_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProviderAccount entity) {
        // The statement keeps its bindings between uses, and a null field below binds nothing.
        // Without this clear, a null field would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        // Parameters are one-based: userId is column 1 and parameter 2, and the same shift holds
        // for every column down to profileLink, which is parameter 10.
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(5, provider);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(7, email);
        }
        String screenName = entity.getScreenName();
        if (screenName != null) {
            stmt.bindString(8, screenName);
        }
        String profilePicture = entity.getProfilePicture();
        if (profilePicture != null) {
            stmt.bindString(9, profilePicture);
        }
        String profileLink = entity.getProfileLink();
        if (profileLink != null) {
            stmt.bindString(10, profileLink);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. The isNull check keeps a
        // NULL _id as null instead of turning it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProviderAccount readEntity(Cursor cursor, int offset) {
        // Builds a new entity in one constructor call, passing the value at offset + n as argument
        // n. Each isNull check turns SQL NULL into Java null.
        ProviderAccount entity = new ProviderAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // provider
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // email
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // screenName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // profilePicture
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // profileLink
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProviderAccount entity, int offset) {
        // Refills an existing entity in place. Every field is overwritten, including with null, so
        // nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProvider(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setScreenName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProfilePicture(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProfileLink(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(ProviderAccount entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity so later updates and deletes find
        // this row. For example, inserting an account with a null id into an empty table gives
        // rowId 1, and getId() then returns 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProviderAccount entity) {
        // A null entity gives a null key instead of a NullPointerException.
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
