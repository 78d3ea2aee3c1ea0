package com.sydato.android.guide;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.a.d_2;
import de.greenrobot.dao.b.a_2;
import de.greenrobot.dao.c_2;

import java.util.Map;

/**
 * Holds one DAO per entity of this schema, each with its own copy of the master's config.
 */
public class DaoSession extends c_2 {

    private final a_2 guideDaoConfig;
    private final a_2 guideEventDaoConfig;
    private final a_2 guideEventLocationDaoConfig;
    private final a_2 guideLocationDaoConfig;
    private final a_2 guideMapDaoConfig;
    private final a_2 guideMenuItemDaoConfig;
    private final a_2 guideOptionDaoConfig;
    private final a_2 guidePoiDaoConfig;
    private final a_2 guidePoiLocationDaoConfig;
    private final a_2 guideRegionDaoConfig;
    private final a_2 guideSponsorDaoConfig;
    private final a_2 guideTourDaoConfig;
    private final a_2 guideTourMediaDaoConfig;
    private final a_2 guideTourMediaTrackDaoConfig;
    private final a_2 guideTourStopDaoConfig;
    private final a_2 guideTourStopImageDaoConfig;
    private final a_2 guideTourStopPointDaoConfig;
    private final a_2 guideTrackDaoConfig;
    private final a_2 guideVenueDaoConfig;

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

    public DaoSession(SQLiteDatabase db, d_2 type, Map<Class<? extends de.greenrobot.dao.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        guideDaoConfig = daoConfigMap.get(GuideDao.class).a();
        guideDaoConfig.a(type);

        guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).a();
        guideEventDaoConfig.a(type);

        guideEventLocationDaoConfig = daoConfigMap.get(GuideEventLocationDao.class).a();
        guideEventLocationDaoConfig.a(type);

        guideLocationDaoConfig = daoConfigMap.get(GuideLocationDao.class).a();
        guideLocationDaoConfig.a(type);

        guideMapDaoConfig = daoConfigMap.get(GuideMapDao.class).a();
        guideMapDaoConfig.a(type);

        guideMenuItemDaoConfig = daoConfigMap.get(GuideMenuItemDao.class).a();
        guideMenuItemDaoConfig.a(type);

        guideOptionDaoConfig = daoConfigMap.get(GuideOptionDao.class).a();
        guideOptionDaoConfig.a(type);

        guidePoiDaoConfig = daoConfigMap.get(GuidePoiDao.class).a();
        guidePoiDaoConfig.a(type);

        guidePoiLocationDaoConfig = daoConfigMap.get(GuidePoiLocationDao.class).a();
        guidePoiLocationDaoConfig.a(type);

        guideRegionDaoConfig = daoConfigMap.get(GuideRegionDao.class).a();
        guideRegionDaoConfig.a(type);

        guideSponsorDaoConfig = daoConfigMap.get(GuideSponsorDao.class).a();
        guideSponsorDaoConfig.a(type);

        guideTourDaoConfig = daoConfigMap.get(GuideTourDao.class).a();
        guideTourDaoConfig.a(type);

        guideTourMediaDaoConfig = daoConfigMap.get(GuideTourMediaDao.class).a();
        guideTourMediaDaoConfig.a(type);

        guideTourMediaTrackDaoConfig = daoConfigMap.get(GuideTourMediaTrackDao.class).a();
        guideTourMediaTrackDaoConfig.a(type);

        guideTourStopDaoConfig = daoConfigMap.get(GuideTourStopDao.class).a();
        guideTourStopDaoConfig.a(type);

        guideTourStopImageDaoConfig = daoConfigMap.get(GuideTourStopImageDao.class).a();
        guideTourStopImageDaoConfig.a(type);

        guideTourStopPointDaoConfig = daoConfigMap.get(GuideTourStopPointDao.class).a();
        guideTourStopPointDaoConfig.a(type);

        guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).a();
        guideTrackDaoConfig.a(type);

        guideVenueDaoConfig = daoConfigMap.get(GuideVenueDao.class).a();
        guideVenueDaoConfig.a(type);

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

    public GuideVenueDao getGuideVenueDao() {
        return guideVenueDao;
    }
}
