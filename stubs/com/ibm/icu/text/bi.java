// Stub: ICU4J's UnicodeSet under the obfuscated name com.ibm.icu.text.bi (icu4j 74.2); holds a
// UnicodeSet and hands on to it.
package com.ibm.icu.text;

import java.util.Iterator;

public final class bi {

    private final UnicodeSet set;

    public bi(UnicodeSet set) {
        this.set = set;
    }

    /** contains(codePoint) */
    public boolean d(int codePoint) {
        return set.contains(codePoint);
    }

    /** iterator(): the set's strings in order (its letters, for an alphabet) */
    public Iterator<String> iterator() {
        return set.iterator();
    }
}
