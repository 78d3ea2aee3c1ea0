// Stand-in for greenDAO's AbstractDaoMaster under its obfuscated name: holds the database, the
// schema version and one DaoConfig per registered DAO class, keyed as the generated
// DaoMaster/DaoSession pair expects. Kept because greenDAO's AbstractDaoMaster also demands
// newSession(IdentityScopeType), which the app's and the guide's DaoMaster do not have.
package de.greenrobot.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class b_2 {

    protected final SQLiteDatabase db;
    protected final int schemaVersion;
    protected final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();

    public b_2(SQLiteDatabase db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
    }

    protected void registerDaoClass(Class<? extends AbstractDao<?, ?>> daoClass) {
        daoConfigMap.put(daoClass, new DaoConfig(db, daoClass));
    }
}
