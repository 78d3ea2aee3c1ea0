/*
 * greenDAO entity for one row of the "attendees" table. All fields and accessors come from
 * PublicUserEntity. The empty constructor gives a blank instance, and the full one passes the
 * twelve column values in the table's column order.
 */
package com.sydato.android.appguidedatabase;

import com.sydato.android.PublicUserEntity;

/**
 * Entity mapped to table "attendees".
 */
public class Attendee extends PublicUserEntity {

    public Attendee() {
    }

    public Attendee(String id, String idLegacy, String firstName, String lastName, String gender, String status, String avatarUrl, String coverUrl, String company, String position, String contactEmail, String website) {
        super(id, idLegacy, firstName, lastName, gender, status, avatarUrl, coverUrl, company, position, contactEmail, website);
    }
}
