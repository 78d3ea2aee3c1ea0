package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.appguidedatabase.Attendee;

/**
 * One entry of the attendee list sync: the user's id, whether they attend the guide, and their
 * profile (in AttendeeDeserializer's short keys) while they do.
 */
public class AttendeeSync {

    /**
     * The server sends the id under "uid"; Gson maps it here by that name.
     */
    @SerializedName("uid")
    private String userId;

    private boolean attending;

    /**
     * Read from the JSON key "user".
     */
    private Attendee user;

    public String getUserId() {
        return userId;
    }

    public boolean isAttending() {
        return attending;
    }

    public Attendee getAttendee() {
        return user;
    }
}
