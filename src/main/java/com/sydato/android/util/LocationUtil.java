/*
 * Reverse-geocodes a coordinate into one line of text, joining the address lines with spaces, or
 * falls back to the raw coordinates.
 */
package com.sydato.android.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationUtil {

    public static String getAddressFromLocation(Context ctx, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        ArrayList<String> addressText = new ArrayList<String>();
        List<Address> addresses = null;

        try {
            // Asks for at most one result; I/O or argument errors leave addresses null, which
            // selects the fallback.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            // Do nothing, probably no Internet connection or IO issue
        } catch (IllegalArgumentException iae) {
            // Do nothing, latitude or longitude is invalid
        }

        String location;
        if (addresses == null || addresses.size() == 0) {
            // Example: 37.5 and 127.0 become "37.500000,127.000000", since %f prints six decimals.
            location = String.format("%f,%f", latitude, longitude);
        } else {
            Address address = addresses.get(0);
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressText.add(address.getAddressLine(i));
            }
            location = TextUtils.join(" ", addressText);
        }
        return location;
    }

}
