/*
 * Maps GuideSponsor objects to the guidebook_sponsor table for greenDAO's AbstractDao. Values move
 * by fixed column position. bindValues copies id, guideId, image and url into a prepared
 * statement, and readKey and the readEntity overloads copy them out of a cursor from a given
 * offset. updateKeyAfterInsert puts the generated row id onto the entity. createTable's column
 * order and the Properties ordinals define those positions, so all of them must change together.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_sponsor".
 */
public class GuideSponsorDao extends AbstractDao<GuideSponsor, Long> {

    public static final String TABLENAME = "guidebook_sponsor";

    /**
     * Properties of entity GuideSponsor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Long.class, "guideId", false, "guideId");
        public final static Property Image = new Property(2, String.class, "image", false, "image");
        public final static Property Url = new Property(3, String.class, "url", false, "url");
    }

    public GuideSponsorDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing
        // table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_sponsor\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guideId\" INTEGER ," + // 1: guideId
                "\"image\" TEXT ," + // 2: image
                "\"url\" TEXT);"); // 3: url
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideSponsor entity) {
        // Required because null fields are not bound: after clearing, a sponsor with no url
        // inserts NULL rather than the url of the sponsor bound before it.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideSponsor readEntity(Cursor cursor, int offset) {
        // Each NULL column becomes a null field; with offset 0, id is read from column 0 through
        // url from column 3.
        GuideSponsor entity = new GuideSponsor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideSponsor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideSponsor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideSponsor entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity type.
        return true;
    }
}
