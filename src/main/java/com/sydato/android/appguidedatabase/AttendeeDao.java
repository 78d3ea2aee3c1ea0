package com.sydato.android.appguidedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.a_2;
import de.greenrobot.dao.f;

/**
 * DAO for table "attendees".
 */
public class AttendeeDao extends a_2<Attendee, String> {

    public static final String TABLENAME = "attendees";

    /**
     * Properties of entity Attendee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, String.class, "id", true, "id");
        public final static f IdLegacy = new f(1, String.class, "idLegacy", false, "id_legacy");
        public final static f FirstName = new f(2, String.class, "firstName", false, "first_name");
        public final static f LastName = new f(3, String.class, "lastName", false, "last_name");
        public final static f Gender = new f(4, String.class, "gender", false, "gender");
        public final static f Status = new f(5, String.class, "status", false, "status");
        public final static f AvatarUrl = new f(6, String.class, "avatarUrl", false, "avatar_url");
        public final static f CoverUrl = new f(7, String.class, "coverUrl", false, "cover_url");
        public final static f Company = new f(8, String.class, "company", false, "company");
        public final static f Position = new f(9, String.class, "position", false, "position");
        public final static f ContactEmail = new f(10, String.class, "contactEmail", false, "contact_email");
        public final static f Website = new f(11, String.class, "website", false, "website");
    }

    public AttendeeDao(de.greenrobot.dao.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"attendees\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Attendee entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String idLegacy = entity.getIdLegacy();
        if (idLegacy != null) {
            stmt.bindString(2, idLegacy);
        }
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(7, avatarUrl);
        }
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(8, coverUrl);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(9, company);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(10, position);
        }
        String contactEmail = entity.getContactEmail();
        if (contactEmail != null) {
            stmt.bindString(11, contactEmail);
        }
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(12, website);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Attendee readEntity(Cursor cursor, int offset) {
        Attendee entity = new Attendee( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idLegacy
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatarUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coverUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // company
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // position
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // contactEmail
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // website
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Attendee entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdLegacy(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCoverUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompany(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPosition(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContactEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWebsite(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected String updateKeyAfterInsert(Attendee entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(Attendee entity) {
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
