package com.sydato.android.appguidedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.a.d_2;
import de.greenrobot.dao.b.a_2;
import de.greenrobot.dao.c_2;

import java.util.Map;

public class DaoSession extends c_2 {

    private final a_2 attendeeDaoConfig;

    private final AttendeeDao attendeeDao;

    public DaoSession(SQLiteDatabase db, d_2 type, Map<Class<? extends de.greenrobot.dao.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // The config is copied so the scope set below applies to this session only.
        attendeeDaoConfig = daoConfigMap.get(AttendeeDao.class).a();
        attendeeDaoConfig.a(type);

        attendeeDao = new AttendeeDao(attendeeDaoConfig, this);

        registerDao(Attendee.class, attendeeDao);
    }
    
    public void clear() {
        // Clears the attendee identity scope cache; rows in the database stay.
        attendeeDaoConfig.b().a();
    }

    public AttendeeDao getAttendeeDao() {
        return attendeeDao;
    }

}
