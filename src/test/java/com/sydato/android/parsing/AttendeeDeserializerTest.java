/*
 * Checks that ApiUtil.GSON reads an attendee from the API's short keys (uid, f, l, g, av) with an
 * optional nested ap object for the app profile. A null ap leaves every profile field null.
 */
package com.sydato.android.parsing;

import static org.junit.Assert.assertEquals;

import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.network.ApiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendeeDeserializerTest {

    @Test
    public void shortKeysFillTheAttendeeAndTheAppProfileIsOptional() {
        Attendee ann = ApiUtil.GSON.fromJson("{\"uid\": \"12\", \"f\": \"Ann\", \"l\": \"Lee\", \"g\": \"unspecified\","
                + " \"status\": \"\", \"av\": \"a.png\", \"cover\": \"c.png\", \"ap\": {\"company\": \"Acme\","
                + " \"position\": \"CTO\", \"contact_email\": \"ann@acme.test\", \"website\": \"acme.test\"}}", Attendee.class);
        // uid fills both the id and the legacy id; the gender unspecified is stored as
        // not_specified, and the empty status stays empty, which gives the double space.
        assertEquals("12 12 Ann Lee not_specified  a.png c.png Acme CTO ann@acme.test acme.test", describe(ann));

        Attendee bo = ApiUtil.GSON.fromJson("{\"uid\": \"13\", \"f\": \"Bo\", \"g\": \"male\", \"ap\": null}", Attendee.class);
        // Missing keys stay null, and a gender the mapping knows passes through unchanged.
        assertEquals("13 13 Bo null male null null null null null null null", describe(bo));
    }

    /**
     * Joins every field with single spaces, so one string comparison covers the whole attendee.
     */
    private static String describe(Attendee a) {
        return String.join(" ", a.getId(), a.getIdLegacy(), a.getFirstName(), String.valueOf(a.getLastName()), a.getGender(),
                String.valueOf(a.getStatus()), String.valueOf(a.getAvatarUrl()), String.valueOf(a.getCoverUrl()),
                String.valueOf(a.getCompany()), String.valueOf(a.getPosition()), String.valueOf(a.getContactEmail()),
                String.valueOf(a.getWebsite()));
    }
}
