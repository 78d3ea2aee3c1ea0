package com.sydato.android.app.activity.attendees.connection.userconnection;

import com.sydato.android.app.activity.attendees.connection.ConnectionGuide;
import com.sydato.android.app.activity.attendees.connection.UserProfile;

/**
 * An active connection between two users, made in a guide; either user may be the current one.
 */
public class UserConnection {
    public String id;

    /**
     * Either field may hold the signed-in user, so check both to find the other side.
     */
    public UserProfile user1;

    public UserProfile user2;

    public ConnectionGuide guide;
}
