// Stand-in for greenDAO's QueryBuilder under its obfuscated name, extending greenDAO 2.1.0's
// QueryBuilder: a(l, l...) = where, a(l, l, l[]) = or, b(l, l, l...) = and, a(f...) = orderAsc,
// a(int) = limit, a() = build, b() = buildDelete, d() = list, f() = unique, g() = count. "or"
// takes its third argument as a plain array, so that a(l, l) and a(l, l, l, l) resolve to where.
package de.greenrobot.dao.c;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.f;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class j<T> extends QueryBuilder<T> {

    public j(AbstractDao<T, ?> dao) {
        super(dao);
    }

    public j<T> a(l condition, l... more) {
        where(condition, more);
        return this;
    }

    public l a(l condition1, l condition2, l[] more) {
        return new l(or(condition1, condition2, more));
    }

    public l b(l condition1, l condition2, l... more) {
        return new l(and(condition1, condition2, more));
    }

    public j<T> a(f... properties) {
        orderAsc(properties);
        return this;
    }

    public j<T> a(int limit) {
        limit(limit);
        return this;
    }

    public i<T> a() {
        return new i<T>(build());
    }

    public g<T> b() {
        return new g<T>(buildDelete());
    }

    public List<T> d() {
        return list();
    }

    public T f() {
        return unique();
    }

    public long g() {
        return count();
    }
}
