// Stub: ICU4J's Collator under the obfuscated name com.ibm.icu.text.i (icu4j 74.2); holds a
// Collator and hands on to it.
package com.ibm.icu.text;

import com.ibm.icu.util.ah;

public final class i {

    private final Collator collator;

    private i(Collator collator) {
        this.collator = collator;
    }

    /** getInstance(locale) */
    public static i a(ah locale) {
        return new i(Collator.getInstance(locale.get()));
    }

    /** compare(source, target) */
    public int a(String source, String target) {
        return collator.compare(source, target);
    }
}
