/*
 * Writes a string, a null and an empty string through ParcelableUtil and reads them back in the
 * same order, checking that null and "" stay distinct.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableUtilTest {

    @Test
    public void nullableStringsComeBackInOrder() {
        Parcel parcel = Parcel.obtain();
        ParcelableUtil.write(parcel, "first");
        ParcelableUtil.write(parcel, null);
        ParcelableUtil.write(parcel, "");
        // Writing leaves the position at the end, so reading must start again from zero.
        parcel.setDataPosition(0);

        assertEquals("first", ParcelableUtil.readString(parcel));
        assertNull(ParcelableUtil.readString(parcel));
        assertEquals("", ParcelableUtil.readString(parcel));
        parcel.recycle();
    }
}
