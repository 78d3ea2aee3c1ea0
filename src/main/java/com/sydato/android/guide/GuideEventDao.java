/*
 * Maps GuideEvent objects to rows of guidebook_event for greenDAO's AbstractDao, which drives the
 * calls below. createTable builds the table, and bindValues copies an entity into a statement.
 * readKey and both readEntity methods turn a cursor row back into a key or an entity, and
 * updateKeyAfterInsert stores the row id SQLite assigned. Every method relies on one column order,
 * id through links, that matches the ordinals in Properties, so adding or moving a column means
 * changing each method in step.
 */
package com.sydato.android.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_event".
 */
public class GuideEventDao extends AbstractDao<GuideEvent, Long> {

    public static final String TABLENAME = "guidebook_event";

    /**
     * Properties of entity GuideEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the zero-based column ordinal, the boolean marks the primary key,
         * and the last string is the SQL column name; the two time fields use the column names
         * startTime and endTime.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property LocalStartTimeString = new Property(2, String.class, "localStartTimeString", false, "startTime");
        public final static Property LocalEndTimeString = new Property(3, String.class, "localEndTimeString", false, "endTime");
        public final static Property Rank = new Property(4, Float.class, "rank", false, "rank");
        public final static Property MaxCapacity = new Property(5, Integer.class, "maxCapacity", false, "maxCapacity");
        public final static Property RegisteredAttendees = new Property(6, Integer.class, "registeredAttendees", false, "registeredAttendees");
        public final static Property Waitlist = new Property(7, Boolean.class, "waitlist", false, "waitlist");
        public final static Property Links = new Property(8, String.class, "links", false, "links");
    }

    public GuideEventDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // None of the seven trailing columns has a Property, so this DAO never binds or reads them
        // and the entity has no fields for them.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_event\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT ," + // 1: name
                "\"startTime\" TEXT ," + // 2: localStartTimeString
                "\"endTime\" TEXT ," + // 3: localEndTimeString
                "\"rank\" REAL ," + // 4: rank
                "\"maxCapacity\" INTEGER ," + // 5: maxCapacity
                "\"registeredAttendees\" INTEGER ," + // 6: registeredAttendees
                "\"waitlist\" INTEGER ," + // 7: waitlist
                "\"links\" TEXT," + // 8: links
                // read by the schedule's GuideEventCursor only
                "\"guideId\" INTEGER, \"allDay\" INTEGER, \"addToSchedule\" INTEGER, \"locations\" TEXT, \"tracks\" TEXT," +
                "\"requireLogin\" INTEGER, \"registrationStartTime\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideEvent entity) {
        // The statement is reused between entities, so clearing it first makes every parameter
        // skipped below for a null field bind as NULL rather than keep the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, one more than the Property ordinal: id is parameter 1
            // and links is parameter 9.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String localStartTimeString = entity.getLocalStartTimeString();
        if (localStartTimeString != null) {
            stmt.bindString(3, localStartTimeString);
        }
        String localEndTimeString = entity.getLocalEndTimeString();
        if (localEndTimeString != null) {
            stmt.bindString(4, localEndTimeString);
        }
        Float rank = entity.getRank();
        if (rank != null) {
            // The Float widens to double for REAL storage, and readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(5, rank);
        }
        Integer maxCapacity = entity.getMaxCapacity();
        if (maxCapacity != null) {
            stmt.bindLong(6, maxCapacity);
        }
        Integer registeredAttendees = entity.getRegisteredAttendees();
        if (registeredAttendees != null) {
            stmt.bindLong(7, registeredAttendees);
        }
        Boolean waitlist = entity.getWaitlist();
        if (waitlist != null) {
            stmt.bindLong(8, waitlist ? 1L : 0L);
        }
        String links = entity.getLinks();
        if (links != null) {
            stmt.bindString(9, links);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is the index of this entity's first column in the cursor, so with offset 3 the id
        // comes from column 3 and links from column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideEvent readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong or getInt may turn NULL into 0,
        // which would lose the difference between missing and zero.
        GuideEvent entity = new GuideEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localStartTimeString
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localEndTimeString
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // rank
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // maxCapacity
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // registeredAttendees
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // waitlist
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // links
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideEvent entity, int offset) {
        // Overwrites every field of an existing instance from the row, setting fields back to null
        // where columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalStartTimeString(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalEndTimeString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setMaxCapacity(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRegisteredAttendees(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Any nonzero stored value reads as true, so 2 gives true and 0 gives false.
        entity.setWaitlist(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setLinks(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(GuideEvent entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the id column itself, so an entity inserted
        // with a null id gets the number SQLite chose.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideEvent entity) {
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
