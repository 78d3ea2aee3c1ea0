// Stand-in for greenDAO's DeleteQuery under its obfuscated name, wrapping greenDAO 2.1.0's
// DeleteQuery: b() = executeDeleteWithoutDetachingEntities().
package de.greenrobot.dao.c;

import de.greenrobot.dao.query.DeleteQuery;

public class g<T> {

    private final DeleteQuery<T> query;

    public g(DeleteQuery<T> query) {
        this.query = query;
    }

    public void b() {
        query.executeDeleteWithoutDetachingEntities();
    }
}
