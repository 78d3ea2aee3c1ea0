package com.sydato.android.appguidedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.c_2;

import java.util.Map;

public class DaoSession extends c_2 {

    private final DaoConfig attendeeDaoConfig;

    private final AttendeeDao attendeeDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends de.greenrobot.dao.a_2<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is copied so the scope set below applies to this session only.
        attendeeDaoConfig = daoConfigMap.get(AttendeeDao.class).clone();
        attendeeDaoConfig.initIdentityScope(type);

        attendeeDao = new AttendeeDao(attendeeDaoConfig, this);

        registerDao(Attendee.class, attendeeDao);
    }
    
    public void clear() {
        // Clears the attendee identity scope cache; rows in the database stay.
        attendeeDaoConfig.getIdentityScope().clear();
    }

    public AttendeeDao getAttendeeDao() {
        return attendeeDao;
    }

}
