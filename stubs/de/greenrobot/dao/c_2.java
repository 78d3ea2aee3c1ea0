// Stand-in for greenDAO's AbstractDaoSession under its obfuscated name; greenDAO 2.1.0's own
// session does the work, and registerDao takes the app's DAOs (a_2).
package de.greenrobot.dao;

import android.database.sqlite.SQLiteDatabase;

public class c_2 extends AbstractDaoSession {

    public c_2(SQLiteDatabase db) {
        super(db);
    }

    protected <T> void registerDao(Class<T> entityClass, a_2<T, ?> dao) {
        registerDao(entityClass, dao.dao);
    }
}
