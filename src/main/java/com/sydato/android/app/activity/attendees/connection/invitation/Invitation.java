package com.sydato.android.app.activity.attendees.connection.invitation;

import com.sydato.android.app.activity.attendees.connection.ConnectionGuide;
import com.sydato.android.app.activity.attendees.connection.UserProfile;

/**
 * A connection request that the inviter sent to the invitee in a guide and that is not yet
 * answered.
 */
public class Invitation {
    public String id;

    /**
     * getInvitations returns both sent and received requests, so the signed-in user may be either
     * the inviter or the invitee.
     */
    public UserProfile inviter;

    public UserProfile invitee;

    public ConnectionGuide guide;
}
