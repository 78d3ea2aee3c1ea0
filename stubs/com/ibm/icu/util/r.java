// Stub: ICU4J's LocaleData under the obfuscated name com.ibm.icu.util.r (icu4j 74.2); hands on
// to LocaleData.getExemplarSet.
package com.ibm.icu.util;

import com.ibm.icu.text.bi;

public final class r {

    private r() {
    }

    /** getExemplarSet(locale, options) */
    public static bi a(ah locale, int options) {
        return new bi(LocaleData.getExemplarSet(locale.locale, options));
    }
}
