package com.sydato.android.util;

import android.content.Context;

import com.ibm.icu.text.Collator;
import com.ibm.icu.text.UnicodeSet;

import java.util.Comparator;

/**
 * Orders strings character by character, ignoring case. Characters in the current locale's
 * alphabet sort first, using that locale's collator. Other characters sort after them by their
 * char value.
 */
public class LocalAlphabetComparator implements Comparator<String> {
    Context mContext;
    UnicodeSet mLocalAlphabet;
    Collator mLocalCollator;

    /**
     * The alphabet and collator are fixed when the comparator is built. A later locale change does
     * not affect an existing instance.
     */
    public LocalAlphabetComparator(Context context) {
        mContext = context;
        mLocalAlphabet = LocaleUtil.getLocalAlphabet(mContext);
        mLocalCollator = LocaleUtil.getLocalCollator(mContext);
    }

    @Override
    public int compare(String firstString, String secondString) {
        int result = 0;
        // Both strings must be non-null, or a NullPointerException is thrown.
        firstString = firstString.toLowerCase();
        secondString = secondString.toLowerCase();

        int minLength = Math.min(firstString.length(), secondString.length());
        for (int i = 0; i < minLength; i++) {
            char firstChar = firstString.charAt(i);
            char secondChar = secondString.charAt(i);
            result = compare(firstChar, secondChar);
            if (result != 0) {
                break;
            }
        }

        // If two strings are the same up to the shorter length, the shorter one comes first
        if (result == 0) {
            if (firstString.length() > secondString.length()) {
                result = 1;
            } else if (firstString.length() < secondString.length()) {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Compares one character at a time, so collation rules that span several characters do not
     * apply.
     */
    private int compare(Character c1, Character c2) {
        int result;
        if (mLocalAlphabet.contains(c1) && mLocalAlphabet.contains(c2)) {
            // If both are members of local alphabet
            // use the local collator
            result = mLocalCollator.compare(c1.toString(), c2.toString());
        } else if (mLocalAlphabet.contains(c1) || mLocalAlphabet.contains(c2)) {
            // If one is a member of the local alphabet
            // then that one comes first
            if (!mLocalAlphabet.contains(c1)) {
                // The local alphabet char wins and comes first
                result = 1;
            } else {
                // The local alphabet char wins and comes first
                result = -1;
            }
        } else {
            // If neither is a member of the local alphabet
            // we just compare with no other considerations
            result = c1.compareTo(c2);
        }
        return result;
    }
}
