/*
 * Writes a nullable String as a presence byte followed by the value; readString must be called at
 * the same point in the read order.
 */
package com.sydato.android.util;

import android.os.Parcel;

public class ParcelableUtil {

    public static void write(Parcel out, String value) {
        out.writeByte((byte) (value == null ? 0 : 1));
        if (value != null) {
            out.writeString(value);
        }
    }

    public static String readString(Parcel in) {
        return in.readByte() == 1 ? in.readString() : null;
    }

}
