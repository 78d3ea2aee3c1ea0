/*
 * Builds, for one database, a DAO for each of the guide database's 19 entities and hands them out
 * through getters. The constructor clones each DAO config found in the map given by
 * DaoMaster.newSession, sets that copy's identity scope to the requested type, creates the DAO on
 * the copy and registers it under its entity class with AbstractDaoSession. Because each session
 * works on its own config copies, identity caches belong to one session and are shared neither
 * with the master's map nor with other sessions. A class missing from the map makes get return
 * null and the clone call throw NullPointerException, so this list must match the classes
 * DaoMaster registers.
 */
package com.sydato.android.guide;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity of this schema, each with its own copy of the master's config.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * This session's own config copies, one per DAO, each with an identity scope of the type
     * passed to the constructor.
     */
    private final DaoConfig guideDaoConfig;
    private final DaoConfig guideEventDaoConfig;
    private final DaoConfig guideEventLocationDaoConfig;
    private final DaoConfig guideLocationDaoConfig;
    private final DaoConfig guideMapDaoConfig;
    private final DaoConfig guideMenuItemDaoConfig;
    private final DaoConfig guideOptionDaoConfig;
    private final DaoConfig guidePoiDaoConfig;
    private final DaoConfig guidePoiLocationDaoConfig;
    private final DaoConfig guideRegionDaoConfig;
    private final DaoConfig guideSponsorDaoConfig;
    private final DaoConfig guideTourDaoConfig;
    private final DaoConfig guideTourMediaDaoConfig;
    private final DaoConfig guideTourMediaTrackDaoConfig;
    private final DaoConfig guideTourStopDaoConfig;
    private final DaoConfig guideTourStopImageDaoConfig;
    private final DaoConfig guideTourStopPointDaoConfig;
    private final DaoConfig guideTrackDaoConfig;
    private final DaoConfig guideVenueDaoConfig;

    /**
     * One DAO per entity table, each built on the matching config above and bound to this session.
     */
    private final GuideDao guideDao;
    private final GuideEventDao guideEventDao;
    private final GuideEventLocationDao guideEventLocationDao;
    private final GuideLocationDao guideLocationDao;
    private final GuideMapDao guideMapDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuideOptionDao guideOptionDao;
    private final GuidePoiDao guidePoiDao;
    private final GuidePoiLocationDao guidePoiLocationDao;
    private final GuideRegionDao guideRegionDao;
    private final GuideSponsorDao guideSponsorDao;
    private final GuideTourDao guideTourDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopImageDao guideTourStopImageDao;
    private final GuideTourStopPointDao guideTourStopPointDao;
    private final GuideTrackDao guideTrackDao;
    private final GuideVenueDao guideVenueDao;

    /**
     * type chooses the identity scope for every DAO; DaoMaster.newSession passes
     * IdentityScopeType.Session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends de.greenrobot.dao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // The database goes to AbstractDaoSession, which runs the session's generic entity
        // operations against it.
        super(db);

        // Cloned so that initIdentityScope below acts on this session's copy, leaving the config
        // in daoConfigMap untouched for the next session built from it.
        guideDaoConfig = daoConfigMap.get(GuideDao.class).clone();
        // With IdentityScopeType.Session this gives the DAO a cache from key to entity, so loading
        // the same Guide id twice in this session yields the same object.
        guideDaoConfig.initIdentityScope(type);

        guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).clone();
        guideEventDaoConfig.initIdentityScope(type);

        guideEventLocationDaoConfig = daoConfigMap.get(GuideEventLocationDao.class).clone();
        guideEventLocationDaoConfig.initIdentityScope(type);

        guideLocationDaoConfig = daoConfigMap.get(GuideLocationDao.class).clone();
        guideLocationDaoConfig.initIdentityScope(type);

        guideMapDaoConfig = daoConfigMap.get(GuideMapDao.class).clone();
        guideMapDaoConfig.initIdentityScope(type);

        guideMenuItemDaoConfig = daoConfigMap.get(GuideMenuItemDao.class).clone();
        guideMenuItemDaoConfig.initIdentityScope(type);

        guideOptionDaoConfig = daoConfigMap.get(GuideOptionDao.class).clone();
        guideOptionDaoConfig.initIdentityScope(type);

        guidePoiDaoConfig = daoConfigMap.get(GuidePoiDao.class).clone();
        guidePoiDaoConfig.initIdentityScope(type);

        guidePoiLocationDaoConfig = daoConfigMap.get(GuidePoiLocationDao.class).clone();
        guidePoiLocationDaoConfig.initIdentityScope(type);

        guideRegionDaoConfig = daoConfigMap.get(GuideRegionDao.class).clone();
        guideRegionDaoConfig.initIdentityScope(type);

        guideSponsorDaoConfig = daoConfigMap.get(GuideSponsorDao.class).clone();
        guideSponsorDaoConfig.initIdentityScope(type);

        guideTourDaoConfig = daoConfigMap.get(GuideTourDao.class).clone();
        guideTourDaoConfig.initIdentityScope(type);

        guideTourMediaDaoConfig = daoConfigMap.get(GuideTourMediaDao.class).clone();
        guideTourMediaDaoConfig.initIdentityScope(type);

        guideTourMediaTrackDaoConfig = daoConfigMap.get(GuideTourMediaTrackDao.class).clone();
        guideTourMediaTrackDaoConfig.initIdentityScope(type);

        guideTourStopDaoConfig = daoConfigMap.get(GuideTourStopDao.class).clone();
        guideTourStopDaoConfig.initIdentityScope(type);

        guideTourStopImageDaoConfig = daoConfigMap.get(GuideTourStopImageDao.class).clone();
        guideTourStopImageDaoConfig.initIdentityScope(type);

        guideTourStopPointDaoConfig = daoConfigMap.get(GuideTourStopPointDao.class).clone();
        guideTourStopPointDaoConfig.initIdentityScope(type);

        guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).clone();
        guideTrackDaoConfig.initIdentityScope(type);

        guideVenueDaoConfig = daoConfigMap.get(GuideVenueDao.class).clone();
        guideVenueDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope, since each DAO
        // takes its config at construction.
        guideDao = new GuideDao(guideDaoConfig, this);
        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        guideEventLocationDao = new GuideEventLocationDao(guideEventLocationDaoConfig, this);
        guideLocationDao = new GuideLocationDao(guideLocationDaoConfig, this);
        guideMapDao = new GuideMapDao(guideMapDaoConfig, this);
        guideMenuItemDao = new GuideMenuItemDao(guideMenuItemDaoConfig, this);
        guideOptionDao = new GuideOptionDao(guideOptionDaoConfig, this);
        guidePoiDao = new GuidePoiDao(guidePoiDaoConfig, this);
        guidePoiLocationDao = new GuidePoiLocationDao(guidePoiLocationDaoConfig, this);
        guideRegionDao = new GuideRegionDao(guideRegionDaoConfig, this);
        guideSponsorDao = new GuideSponsorDao(guideSponsorDaoConfig, this);
        guideTourDao = new GuideTourDao(guideTourDaoConfig, this);
        guideTourMediaDao = new GuideTourMediaDao(guideTourMediaDaoConfig, this);
        guideTourMediaTrackDao = new GuideTourMediaTrackDao(guideTourMediaTrackDaoConfig, this);
        guideTourStopDao = new GuideTourStopDao(guideTourStopDaoConfig, this);
        guideTourStopImageDao = new GuideTourStopImageDao(guideTourStopImageDaoConfig, this);
        guideTourStopPointDao = new GuideTourStopPointDao(guideTourStopPointDaoConfig, this);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);
        guideVenueDao = new GuideVenueDao(guideVenueDaoConfig, this);

        // Maps each entity class to its DAO, so the generic insert, update, delete and load calls
        // of AbstractDaoSession can find the DAO from an entity's class; an entity class left out
        // here cannot be handled that way.
        registerDao(Guide.class, guideDao);
        registerDao(GuideEvent.class, guideEventDao);
        registerDao(GuideEventLocation.class, guideEventLocationDao);
        registerDao(GuideLocation.class, guideLocationDao);
        registerDao(GuideMap.class, guideMapDao);
        registerDao(GuideMenuItem.class, guideMenuItemDao);
        registerDao(GuideOption.class, guideOptionDao);
        registerDao(GuidePoi.class, guidePoiDao);
        registerDao(GuidePoiLocation.class, guidePoiLocationDao);
        registerDao(GuideRegion.class, guideRegionDao);
        registerDao(GuideSponsor.class, guideSponsorDao);
        registerDao(GuideTour.class, guideTourDao);
        registerDao(GuideTourMedia.class, guideTourMediaDao);
        registerDao(GuideTourMediaTrack.class, guideTourMediaTrackDao);
        registerDao(GuideTourStop.class, guideTourStopDao);
        registerDao(GuideTourStopImage.class, guideTourStopImageDao);
        registerDao(GuideTourStopPoint.class, guideTourStopPointDao);
        registerDao(GuideTrack.class, guideTrackDao);
        registerDao(GuideVenue.class, guideVenueDao);
    }

    /**
     * Returns the same GuideDao instance on every call for the life of this session; each getter
     * below follows the same rule for its own entity.
     */
    public GuideDao getGuideDao() {
        return guideDao;
    }

    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    public GuideEventLocationDao getGuideEventLocationDao() {
        return guideEventLocationDao;
    }

    public GuideLocationDao getGuideLocationDao() {
        return guideLocationDao;
    }

    public GuideMapDao getGuideMapDao() {
        return guideMapDao;
    }

    public GuideMenuItemDao getGuideMenuItemDao() {
        return guideMenuItemDao;
    }

    public GuideOptionDao getGuideOptionDao() {
        return guideOptionDao;
    }

    public GuidePoiDao getGuidePoiDao() {
        return guidePoiDao;
    }

    public GuidePoiLocationDao getGuidePoiLocationDao() {
        return guidePoiLocationDao;
    }

    public GuideRegionDao getGuideRegionDao() {
        return guideRegionDao;
    }

    public GuideSponsorDao getGuideSponsorDao() {
        return guideSponsorDao;
    }

    public GuideTourDao getGuideTourDao() {
        return guideTourDao;
    }

    public GuideTourMediaDao getGuideTourMediaDao() {
        return guideTourMediaDao;
    }

    public GuideTourMediaTrackDao getGuideTourMediaTrackDao() {
        return guideTourMediaTrackDao;
    }

    public GuideTourStopDao getGuideTourStopDao() {
        return guideTourStopDao;
    }

    public GuideTourStopImageDao getGuideTourStopImageDao() {
        return guideTourStopImageDao;
    }

    public GuideTourStopPointDao getGuideTourStopPointDao() {
        return guideTourStopPointDao;
    }

    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }

    /**
     * Like every getter here, hands out the instance built in the constructor, so DAOs taken from
     * different sessions never share an identity cache.
     */
    public GuideVenueDao getGuideVenueDao() {
        return guideVenueDao;
    }
}
