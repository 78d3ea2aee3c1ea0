package com.sydato.android.util;

public class StringUtil {

    /**
     * Compares like String.compareTo, with null before any string and equal to null.
     */
    public static int nullSafeCompare(String first, String second) {
        // Two nulls compare equal, keeping sort orders that use this consistent.
        if (first == null) {
            return second == null ? 0 : -1;
        }
        // Mirrors the null-first case, so swapping the arguments flips the sign.
        return second == null ? 1 : first.compareTo(second);
    }
}
