/*
 * Maps Guide objects to rows of the "guidebook_guide" table and back, column by column. Properties
 * gives each field its column position, createTable builds the table with those columns in the
 * same order, bindValues writes an entity's fields into a prepared statement, and readKey and the
 * two readEntity methods read a cursor row back starting at a given offset. A property's position,
 * its bind index minus one and its cursor offset must stay in step, so any column change touches
 * all of these places.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_guide".
 */
public class GuideDao extends AbstractDao<Guide, Long> {

    public static final String TABLENAME = "guidebook_guide";

    /**
     * Properties of entity Guide.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position: cursor reads use offset plus it, statement
         * binds use it plus one. Id is the only property marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property StartDate = new Property(2, String.class, "startDate", false, "startDate");
        public final static Property EndDate = new Property(3, String.class, "endDate", false, "endDate");
        public final static Property Timezone = new Property(4, String.class, "timezone", false, "timezone");
        public final static Property Sharing = new Property(5, Boolean.class, "sharing", false, "sharing");
        public final static Property Icon = new Property(6, String.class, "icon", false, "icon");
        public final static Property Image = new Property(7, String.class, "image", false, "image");
    }

    public GuideDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_guide\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT ," + // 1: name
                "\"startDate\" TEXT ," + // 2: startDate
                "\"endDate\" TEXT ," + // 3: endDate
                "\"timezone\" TEXT ," + // 4: timezone
                "\"sharing\" INTEGER ," + // 5: sharing
                "\"icon\" TEXT ," + // 6: icon
                "\"image\" TEXT);"); // 7: image
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Guide entity) {
        // Clears earlier bindings first because the statement can be reused; a null field is then
        // left unbound and written as NULL rather than as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(3, startDate);
        }
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(4, endDate);
        }
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(5, timezone);
        }
        Boolean sharing = entity.getSharing();
        if (sharing != null) {
            // Booleans become 1 or 0; e.g. sharing true binds 1 at index 6, and readEntity turns
            // any nonzero value back into true.
            stmt.bindLong(6, sharing ? 1L : 0L);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(8, image);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query of this
        // table; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Guide readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset plus 7 in Property order; e.g. with offset 3 the id comes
        // from column 3 and the image from column 10. Each NULL column becomes a null field.
        Guide entity = new Guide( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // startDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // endDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timezone
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // sharing
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // image
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Guide entity, int offset) {
        // Same reads as above, but filling an existing Guide in place instead of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEndDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimezone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSharing(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(Guide entity, long rowId) {
        // Because id is an INTEGER PRIMARY KEY, SQLite's row id is the id column itself, so the
        // inserted entity gets that value as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Guide entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Guide has a setter for every column, so its objects can be updated in place.
        return true;
    }
}
