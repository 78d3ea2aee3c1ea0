// Stub: ICU4J's UnicodeSet under the obfuscated name com.ibm.icu.text.bi (icu4j 74.2); holds a
// UnicodeSet and hands on to it.
package com.ibm.icu.text;

public final class bi {

    private final UnicodeSet set;

    public bi(UnicodeSet set) {
        this.set = set;
    }

    /** contains(codePoint) */
    public boolean d(int codePoint) {
        return set.contains(codePoint);
    }
}
