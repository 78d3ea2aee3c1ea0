package com.sydato.android.guide;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;

/**
 * DAO for table "guidebook_tour_stop_image".
 */
public class GuideTourStopImageDao extends GuideTourStopPartDao<GuideTourStopImage> {

    public static final String TABLENAME = "guidebook_tour_stop_image";

    /**
     * Properties of entity GuideTourStopImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * GuideTourStopPartDao reads fixed offsets 0, 1 and 2, not these Properties. Keep these
         * ordinals matching them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property StopId = new Property(1, Long.class, "stopId", false, "stopId");
        public final static Property Rank = new Property(2, Float.class, "rank", false, "rank");
    }

    public GuideTourStopImageDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Same three columns as every GuideTourStopPartDao table; only the name differs.
        createTable(db, ifNotExists, TABLENAME);
    }

    @Override
    protected GuideTourStopImage newEntity() {
        // Supplies the concrete type that the shared readEntity fills.
        return new GuideTourStopImage();
    }
}
