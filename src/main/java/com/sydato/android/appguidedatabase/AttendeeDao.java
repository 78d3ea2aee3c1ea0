/*
 * greenDAO DAO for the "attendees" table. Reading and writing rows is inherited from
 * PublicUserDao; this class supplies the table name, the column properties, the SQL to create and
 * drop the table, and the factory for blank Attendee objects. The property ordinals 0 to 11 match
 * the column order in createTable and the argument order of Attendee's full constructor.
 */
package com.sydato.android.appguidedatabase;

import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.PublicUserDao;

import de.greenrobot.dao.Property;

/**
 * DAO for table "attendees".
 */
public class AttendeeDao extends PublicUserDao<Attendee> {

    /**
     * Used as the quoted table name in the create and drop statements below.
     */
    public static final String TABLENAME = "attendees";

    /**
     * Properties of entity Attendee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, whether it is the primary key, and
         * column name. Only id is the key, and it is TEXT, so attendee ids are strings.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property IdLegacy = new Property(1, String.class, "idLegacy", false, "id_legacy");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "first_name");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "last_name");
        public final static Property Gender = new Property(4, String.class, "gender", false, "gender");
        public final static Property Status = new Property(5, String.class, "status", false, "status");
        public final static Property AvatarUrl = new Property(6, String.class, "avatarUrl", false, "avatar_url");
        public final static Property CoverUrl = new Property(7, String.class, "coverUrl", false, "cover_url");
        public final static Property Company = new Property(8, String.class, "company", false, "company");
        public final static Property Position = new Property(9, String.class, "position", false, "position");
        public final static Property ContactEmail = new Property(10, String.class, "contactEmail", false, "contact_email");
        public final static Property Website = new Property(11, String.class, "website", false, "website");
    }

    public AttendeeDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, 8);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating over an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"attendees\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"id_legacy\" TEXT ," + // 1: idLegacy
                "\"first_name\" TEXT ," + // 2: firstName
                "\"last_name\" TEXT ," + // 3: lastName
                "\"gender\" TEXT ," + // 4: gender
                "\"status\" TEXT ," + // 5: status
                "\"avatar_url\" TEXT ," + // 6: avatarUrl
                "\"cover_url\" TEXT ," + // 7: coverUrl
                "\"company\" TEXT ," + // 8: company
                "\"position\" TEXT ," + // 9: position
                "\"contact_email\" TEXT ," + // 10: contactEmail
                "\"website\" TEXT);"); // 11: website
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite report an error, and execSQL
        // throws it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"attendees\"";
        db.execSQL(sql);
    }

    @Override
    protected Attendee newEntity() {
        return new Attendee();
    }
}
