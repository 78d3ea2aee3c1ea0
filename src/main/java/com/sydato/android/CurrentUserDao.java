/*
 * Stores CurrentUser rows in a table whose fourteen TEXT columns hold the shared user fields plus
 * email and phone. The superclass PublicUserDao binds and reads the shared columns. This class
 * adds the table statements, a factory for blank entities, and the binding and reading of the
 * email and phone columns. Properties ordinals, column order and the numbers used here must stay
 * in step.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;

/**
 * DAO for table "CURRENT_USER".
 */
public class CurrentUserDao extends PublicUserDao<CurrentUser> {

    public static final String TABLENAME = "CURRENT_USER";

    /**
     * Properties of entity CurrentUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a TEXT column declared NOT NULL, so SQLite does not assign it as it does for
         * AlertDao; each row needs a non-null id before it is inserted.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property IdLegacy = new Property(1, String.class, "idLegacy", false, "ID_LEGACY");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property AvatarUrl = new Property(6, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property CoverUrl = new Property(7, String.class, "coverUrl", false, "COVER_URL");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property PhoneNumber = new Property(9, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Company = new Property(10, String.class, "company", false, "COMPANY");
        public final static Property Position = new Property(11, String.class, "position", false, "POSITION");
        public final static Property ContactEmail = new Property(12, String.class, "contactEmail", false, "CONTACT_EMAIL");
        public final static Property Website = new Property(13, String.class, "website", false, "WEBSITE");
    }

    public CurrentUserDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, 10);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Email and phone sit between COVER_URL and COMPANY, so the columns the superclass handles
        // are not contiguous; reordering columns means changing the offsets here and in Properties
        // together.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENT_USER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ID_LEGACY\" TEXT ," + // 1: idLegacy
                "\"FIRST_NAME\" TEXT ," + // 2: firstName
                "\"LAST_NAME\" TEXT ," + // 3: lastName
                "\"GENDER\" TEXT ," + // 4: gender
                "\"STATUS\" TEXT ," + // 5: status
                "\"AVATAR_URL\" TEXT ," + // 6: avatarUrl
                "\"COVER_URL\" TEXT ," + // 7: coverUrl
                "\"EMAIL\" TEXT ," + // 8: email
                "\"PHONE_NUMBER\" TEXT ," + // 9: phoneNumber
                "\"COMPANY\" TEXT ," + // 10: company
                "\"POSITION\" TEXT ," + // 11: position
                "\"CONTACT_EMAIL\" TEXT ," + // 12: contactEmail
                "\"WEBSITE\" TEXT);"); // 13: website
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENT_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected CurrentUser newEntity() {
        // Returns a CurrentUser made with the no-argument constructor, with email and phone null.
        return new CurrentUser();
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CurrentUser entity) {
        // The shared columns are bound first. 9 and 10 are one above 8 and 9, the Properties
        // ordinals of EMAIL and PHONE_NUMBER, because SQLiteStatement numbers its parameters from
        // 1.
        super.bindValues(stmt, entity);
        bindString(stmt, 9, entity.getEmail());
        bindString(stmt, 10, entity.getPhoneNumber());
    }

    @Override
    public void readEntity(Cursor cursor, CurrentUser entity, int offset) {
        super.readEntity(cursor, entity, offset);
        // offset + 8 and offset + 9 are the EMAIL and PHONE_NUMBER columns; with offset 0, the
        // email is read from column 8.
        entity.setEmail(getString(cursor, offset + 8));
        entity.setPhoneNumber(getString(cursor, offset + 9));
    }
}
