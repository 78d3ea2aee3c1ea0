/*
 * Sorts names with LocalAlphabetComparator and checks the order. Names starting with a letter of
 * the local alphabet come first, case ignored and a prefix ahead of its longer name ("ab" before
 * "abc"). The rest follow by character code: '1' (0x31) before '_' (0x5F) before Ω (0x3A9).
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalAlphabetComparatorTest {

    @Test
    public void alphabetFirstIgnoringCaseShorterFirstThenOtherCharactersByValue() {
        List<String> names = new ArrayList<>(Arrays.asList("zed", "\u03a9mega", "1st", "Adam", "abc", "_x", "B", "ab"));

        Collections.sort(names, new LocalAlphabetComparator(RuntimeEnvironment.getApplication()));

        assertEquals(Arrays.asList("ab", "abc", "Adam", "B", "zed", "1st", "_x", "\u03a9mega"), names);
    }
}
