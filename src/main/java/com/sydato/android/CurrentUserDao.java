package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.a_2;
import de.greenrobot.dao.f;

/**
 * DAO for table "CURRENT_USER".
 */
public class CurrentUserDao extends a_2<CurrentUser, String> {

    public static final String TABLENAME = "CURRENT_USER";

    /**
     * Properties of entity CurrentUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, String.class, "id", true, "ID");
        public final static f IdLegacy = new f(1, String.class, "idLegacy", false, "ID_LEGACY");
        public final static f FirstName = new f(2, String.class, "firstName", false, "FIRST_NAME");
        public final static f LastName = new f(3, String.class, "lastName", false, "LAST_NAME");
        public final static f Gender = new f(4, String.class, "gender", false, "GENDER");
        public final static f Status = new f(5, String.class, "status", false, "STATUS");
        public final static f AvatarUrl = new f(6, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static f CoverUrl = new f(7, String.class, "coverUrl", false, "COVER_URL");
        public final static f Email = new f(8, String.class, "email", false, "EMAIL");
        public final static f PhoneNumber = new f(9, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static f Company = new f(10, String.class, "company", false, "COMPANY");
        public final static f Position = new f(11, String.class, "position", false, "POSITION");
        public final static f ContactEmail = new f(12, String.class, "contactEmail", false, "CONTACT_EMAIL");
        public final static f Website = new f(13, String.class, "website", false, "WEBSITE");
    }

    public CurrentUserDao(de.greenrobot.dao.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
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
    protected void bindValues(SQLiteStatement stmt, CurrentUser entity) {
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
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(10, phoneNumber);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(11, company);
        }
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(12, position);
        }
        String contactEmail = entity.getContactEmail();
        if (contactEmail != null) {
            stmt.bindString(13, contactEmail);
        }
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(14, website);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CurrentUser readEntity(Cursor cursor, int offset) {
        CurrentUser entity = new CurrentUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idLegacy
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatarUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coverUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phoneNumber
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // company
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // position
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // contactEmail
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // website
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CurrentUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdLegacy(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCoverUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhoneNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompany(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPosition(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContactEmail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWebsite(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected String updateKeyAfterInsert(CurrentUser entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(CurrentUser entity) {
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
