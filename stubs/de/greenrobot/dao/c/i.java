// Stand-in for greenDAO's Query under its obfuscated name, wrapping greenDAO 2.1.0's Query (which
// has no public constructor to extend): d() = list(), e() = unique().
package de.greenrobot.dao.c;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class i<T> {

    private final Query<T> query;

    public i(Query<T> query) {
        this.query = query;
    }

    public List<T> d() {
        return query.list();
    }

    public T e() {
        return query.unique();
    }
}
