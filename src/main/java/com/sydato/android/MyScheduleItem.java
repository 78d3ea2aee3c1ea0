/*
 * Holds one schedule entry row and, once attached to a session, can save its own changes.
 * MyScheduleItemDao fills the fields from a cursor and calls __setDaoSession when it attaches the
 * object. update() then routes the object back through that DAO, so an object created with new and
 * never loaded or inserted cannot use it.
 */
package com.sydato.android;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MY_SCHEDULE_ITEM".
 */
public class MyScheduleItem {

    private Long id;
    private Integer guideId;
    private String productIdentifier;
    private Long prior;
    private Long edited;
    private Long received;
    /**
     * Stored as 1 or 0 in an INTEGER column; null means no value was stored.
     */
    private Boolean hidden;
    private Integer status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MyScheduleItemDao myDao;

    public MyScheduleItem() {
    }

    public MyScheduleItem(Long id, Integer guideId, String productIdentifier, Long prior, Long edited, Long received, Boolean hidden, Integer status) {
        this.id = id;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.prior = prior;
        this.edited = edited;
        this.received = received;
        this.hidden = hidden;
        this.status = status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null as well, and update() will then
        // throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMyScheduleItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public Long getPrior() {
        return prior;
    }

    public void setPrior(Long prior) {
        this.prior = prior;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** Convenient call for {@link MyScheduleItemDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // A freshly constructed entity that no DAO has attached still has myDao null, so this
        // fails at once with DaoException rather than a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes all columns of this object to the row that has this object's id as its key.
        myDao.update(this);
    }
}
