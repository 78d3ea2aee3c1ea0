// Stand-in for greenDAO's DaoConfig under its obfuscated name, wrapping greenDAO 2.1.0's final
// DaoConfig: a() = clone(), a(type) = initIdentityScope(type), b() = getIdentityScope().
package de.greenrobot.dao.b;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.a.d_2;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class a_2 {

    public final DaoConfig config;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public a_2(SQLiteDatabase db, Class<? extends de.greenrobot.dao.a_2<?, ?>> daoClass) {
        // DaoConfig reads TABLENAME and the Properties (f extends Property) of the DAO class.
        this(new DaoConfig(db, (Class) daoClass));
    }

    private a_2(DaoConfig config) {
        this.config = config;
    }

    public a_2 a() {
        return new a_2(config.clone());
    }

    public void a(d_2 type) {
        config.initIdentityScope(IdentityScopeType.valueOf(type.name()));
    }

    public de.greenrobot.dao.a.a_2 b() {
        IdentityScope<?, ?> scope = config.getIdentityScope();
        return scope == null ? null : new de.greenrobot.dao.a.a_2(scope);
    }
}
