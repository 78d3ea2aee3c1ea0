// Stand-in for greenDAO's AbstractDaoMaster under its obfuscated name: holds the database, the
// schema version and one DaoConfig (b.a_2) per registered DAO class, keyed as the generated
// DaoMaster/DaoSession pair expects.
package de.greenrobot.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class b_2 {

    protected final SQLiteDatabase db;
    protected final int schemaVersion;
    protected final Map<Class<? extends a_2<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();

    public b_2(SQLiteDatabase db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void registerDaoClass(Class<? extends a_2<?, ?>> daoClass) {
        // DaoConfig reads TABLENAME and the Properties of the DAO class.
        daoConfigMap.put(daoClass, new DaoConfig(db, (Class) daoClass));
    }
}
