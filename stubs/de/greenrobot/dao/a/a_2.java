// Stand-in for greenDAO's IdentityScope as the generated DaoSession.clear() reaches it:
// a() = clear(), handing on to greenDAO 2.1.0's scope.
package de.greenrobot.dao.a;

import de.greenrobot.dao.identityscope.IdentityScope;

public class a_2 {

    private final IdentityScope<?, ?> scope;

    public a_2(IdentityScope<?, ?> scope) {
        this.scope = scope;
    }

    public void a() {
        scope.clear();
    }
}
