/*
 * Maps GuideMenuItem objects to rows of the guidebook_menu_item SQLite table by filling in the
 * hooks that greenDAO's AbstractDao calls during inserts, loads and updates. bindValues copies
 * entity fields into a prepared statement. readKey and the two readEntity overloads copy cursor
 * columns back, starting at an offset the caller gives. updateKeyAfterInsert writes the generated
 * row id onto the entity. The column order in createTable, the Properties ordinals, the cursor
 * offsets and the bind indexes must stay in step, because moving one without the others shifts
 * every later field.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_menu_item".
 */
public class GuideMenuItemDao extends AbstractDao<GuideMenuItem, Long> {

    /**
     * Same name that createTable spells out in its SQL, so the two must change together.
     */
    public static final String TABLENAME = "guidebook_menu_item";

    /**
     * Properties of entity GuideMenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset readEntity adds for that field and is one less
         * than its statement bind index. Only Id carries the primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Long.class, "guideId", false, "guideId");
        /**
         * Typed Integer on the entity even though the column is INTEGER like guideId, so it is
         * read with getInt and widened to long when bound.
         */
        public final static Property ParentId = new Property(2, Integer.class, "parentId", false, "parentId");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Purpose = new Property(4, String.class, "purpose", false, "purpose");
        public final static Property Url = new Property(5, String.class, "url", false, "url");
        public final static Property Rank = new Property(6, Integer.class, "rank", false, "rank");
    }

    public GuideMenuItemDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table. With false, SQLite reports an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_menu_item\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guideId\" INTEGER ," + // 1: guideId
                "\"parentId\" INTEGER ," + // 2: parentId
                "\"name\" TEXT ," + // 3: name
                "\"purpose\" TEXT ," + // 4: purpose
                "\"url\" TEXT ," + // 5: url
                "\"rank\" INTEGER);"); // 6: rank
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideMenuItem entity) {
        // The statement is reused across entities and null fields are skipped rather than bound.
        // Without clearing, a null name would keep the previous entity's name; after
        // clearBindings, unbound slots are NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(5, purpose);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(7, rank);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column indexes are shifted by offset, so with offset 3 the id is read from cursor column
        // 3. A NULL id comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMenuItem readEntity(Cursor cursor, int offset) {
        GuideMenuItem entity = new GuideMenuItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // purpose
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // rank
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMenuItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPurpose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRank(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideMenuItem entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it on the entity lets getKey return
        // it afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMenuItem entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
