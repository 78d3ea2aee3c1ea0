package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * DAO for a table of PublicUserEntity: id to coverUrl are columns 0 to 7, company, position,
 * contactEmail and website the four from column {@code tail}; a subclass binds and reads the
 * columns it has between them.
 */
public abstract class PublicUserDao<T extends PublicUserEntity> extends IdDao<T> {

    /** Column of company, the first after the subclass's own columns. */
    private final int tail;

    /**
     * tail is the 0-based column of company and must be at least 8, since columns 0 to 7 are
     * fixed. With tail 8 (no subclass columns) company binds at 9 and reads at offset + 8.
     */
    public PublicUserDao(de.greenrobot.dao.internal.DaoConfig config, AbstractDaoSession daoSession, int tail) {
        super(config, daoSession);
        this.tail = tail;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // super binds the id at parameter 1, so the columns here start at parameter 2.
        super.bindValues(stmt, entity);
        bindString(stmt, 2, entity.getIdLegacy());
        bindString(stmt, 3, entity.getFirstName());
        bindString(stmt, 4, entity.getLastName());
        bindString(stmt, 5, entity.getGender());
        bindString(stmt, 6, entity.getStatus());
        bindString(stmt, 7, entity.getAvatarUrl());
        bindString(stmt, 8, entity.getCoverUrl());
        // Bind parameters count from 1, so column tail binds at tail + 1.
        bindString(stmt, tail + 1, entity.getCompany());
        bindString(stmt, tail + 2, entity.getPosition());
        bindString(stmt, tail + 3, entity.getContactEmail());
        bindString(stmt, tail + 4, entity.getWebsite());
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        // Read indices are column numbers counted from offset, so column tail reads at offset +
        // tail, one less than its bind index.
        super.readEntity(cursor, entity, offset);
        entity.setIdLegacy(getString(cursor, offset + 1));
        entity.setFirstName(getString(cursor, offset + 2));
        entity.setLastName(getString(cursor, offset + 3));
        entity.setGender(getString(cursor, offset + 4));
        entity.setStatus(getString(cursor, offset + 5));
        entity.setAvatarUrl(getString(cursor, offset + 6));
        entity.setCoverUrl(getString(cursor, offset + 7));
        entity.setCompany(getString(cursor, offset + tail + 0));
        entity.setPosition(getString(cursor, offset + tail + 1));
        entity.setContactEmail(getString(cursor, offset + tail + 2));
        entity.setWebsite(getString(cursor, offset + tail + 3));
    }
}
