/*
 * Creates the tables of a guide database and gathers the DAO classes for its 19 entities, one per
 * table. createAllTables issues each DAO's CREATE TABLE on a given database; the constructor hands
 * the database and SCHEMA_VERSION to b_2 and registers the same 19 DAO classes; newSession then
 * builds a DaoSession from the inherited db and daoConfigMap.
 */
package com.sydato.android.guide;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.b_2;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) of a guide's database, the file downloaded with the guide:
 * knows all DAOs.
 */
public class DaoMaster extends b_2 {
    /**
     * Passed to b_2 by the constructor together with the database.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true each statement gets IF NOT EXISTS, as GuideDao.createTable shows,
        // so tables already in the file are left alone; with false an existing table makes execSQL
        // throw.
        GuideDao.createTable(db, ifNotExists);
        GuideEventDao.createTable(db, ifNotExists);
        GuideEventLocationDao.createTable(db, ifNotExists);
        GuideLocationDao.createTable(db, ifNotExists);
        GuideMapDao.createTable(db, ifNotExists);
        GuideMenuItemDao.createTable(db, ifNotExists);
        GuideOptionDao.createTable(db, ifNotExists);
        GuidePoiDao.createTable(db, ifNotExists);
        GuidePoiLocationDao.createTable(db, ifNotExists);
        GuideRegionDao.createTable(db, ifNotExists);
        GuideSponsorDao.createTable(db, ifNotExists);
        GuideTourDao.createTable(db, ifNotExists);
        GuideTourMediaDao.createTable(db, ifNotExists);
        GuideTourMediaTrackDao.createTable(db, ifNotExists);
        GuideTourStopDao.createTable(db, ifNotExists);
        GuideTourStopImageDao.createTable(db, ifNotExists);
        GuideTourStopPointDao.createTable(db, ifNotExists);
        GuideTrackDao.createTable(db, ifNotExists);
        GuideVenueDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up a config for each of these 19 classes in the map that newSession
        // hands it, so a DAO added here must also be added to DaoSession, and to createAllTables
        // for its table.
        registerDaoClass(GuideDao.class);
        registerDaoClass(GuideEventDao.class);
        registerDaoClass(GuideEventLocationDao.class);
        registerDaoClass(GuideLocationDao.class);
        registerDaoClass(GuideMapDao.class);
        registerDaoClass(GuideMenuItemDao.class);
        registerDaoClass(GuideOptionDao.class);
        registerDaoClass(GuidePoiDao.class);
        registerDaoClass(GuidePoiLocationDao.class);
        registerDaoClass(GuideRegionDao.class);
        registerDaoClass(GuideSponsorDao.class);
        registerDaoClass(GuideTourDao.class);
        registerDaoClass(GuideTourMediaDao.class);
        registerDaoClass(GuideTourMediaTrackDao.class);
        registerDaoClass(GuideTourStopDao.class);
        registerDaoClass(GuideTourStopImageDao.class);
        registerDaoClass(GuideTourStopPointDao.class);
        registerDaoClass(GuideTrackDao.class);
        registerDaoClass(GuideVenueDao.class);
    }

    /**
     * Each call returns a new session with its own DAO instances, using the session identity
     * scope, so entities loaded through one session are cached by key for that session alone.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
}
