// Stand-in for greenDAO's Property under its obfuscated name, handing on to greenDAO 2.1.0's
// Property: a(Object) = eq, a() = isNull, b(Object) = notEq, c(Object) = gt, d(Object) = le
// (TourPersistence: "TourStopPointId IS NULL OR" d(0) selects media with no tour stop point).
package de.greenrobot.dao;

import de.greenrobot.dao.c.l;

public class f extends Property {

    public f(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    public l a(Object value) {
        return new l(eq(value));
    }

    public l a() {
        return new l(isNull());
    }

    public l b(Object value) {
        return new l(notEq(value));
    }

    public l c(Object value) {
        return new l(gt(value));
    }

    public l d(Object value) {
        return new l(le(value));
    }
}
