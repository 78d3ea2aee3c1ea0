package com.sydato.android.app.activity.attendees.connection;

/**
 * The guide in which two users connect or invite each other.
 */
public class ConnectionGuide {
    /**
     * Kept as a string here, while sendInvitation passes the guide id as a long.
     */
    public String id;

    public String name;
}
