// Stub: ICU4J's ULocale under the obfuscated name com.ibm.icu.util.ah (icu4j 74.2). ULocale is
// final, so ah holds one.
package com.ibm.icu.util;

import java.util.Locale;

public final class ah {

    final ULocale locale;

    private ah(ULocale locale) {
        this.locale = locale;
    }

    /** forLocale(locale) */
    public static ah a(Locale locale) {
        return new ah(ULocale.forLocale(locale));
    }

    /** The ICU4J locale held, for the other ICU stubs. */
    public ULocale get() {
        return locale;
    }
}
