/*
 * Links an event id to a location id as one row of guidebook_event_location, and can resolve the
 * location as a GuideLocation object. getLocation loads it through the DaoSession that
 * GuideEventLocationDao attaches, then caches it together with the key it was loaded for.
 */
package com.sydato.android.guide;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "guidebook_event_location".
 */
public class GuideEventLocation {

    private Long id;
    private Long eventId;
    private Long locationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private GuideLocation location;
    private Long location__resolvedKey;

    public GuideEventLocation() {
    }

    public GuideEventLocation(Long id, Long eventId, Long locationId) {
        this.id = id;
        this.eventId = eventId;
        this.locationId = locationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    /** To-one relationship, resolved on first access. */
    public GuideLocation getLocation() {
        Long __key = this.locationId;
        // The cached object is reused only while locationId equals the key it was loaded with;
        // after setLocationId(9) replaces 7, the next call loads again. A location that load
        // returns as null is cached as null for its key.
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Reached when the DAO has not attached a session to this instance, for example
                // one made with new.
                throw new DaoException("Entity is detached from DAO context");
            }
            GuideLocationDao targetDao = daoSession.getGuideLocationDao();
            GuideLocation locationNew = targetDao.load(__key);
            synchronized (this) {
                location = locationNew;
                location__resolvedKey = __key;
            }
        }
        return location;
    }
}
