/*
 * Gives per-session access to the Attendee DAO. Its configuration is copied from the master's map,
 * so each session owns its own identity scope of loaded entities.
 */
package com.sydato.android.appguidedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig attendeeDaoConfig;

    private final AttendeeDao attendeeDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends de.greenrobot.dao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps this session's entity cache separate from other sessions built from the
        // same map.
        attendeeDaoConfig = daoConfigMap.get(AttendeeDao.class).clone();
        attendeeDaoConfig.initIdentityScope(type);

        attendeeDao = new AttendeeDao(attendeeDaoConfig, this);

        registerDao(Attendee.class, attendeeDao);
    }
    
    /**
     * Empties only the in-memory identity scope; the table rows stay.
     */
    public void clear() {
        attendeeDaoConfig.getIdentityScope().clear();
    }

    public AttendeeDao getAttendeeDao() {
        return attendeeDao;
    }

}
