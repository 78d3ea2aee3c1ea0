package com.sydato.android.app.activity.user_profile;

import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;

import java.util.List;

/**
 * A connections list has loaded; the users of its rows in order.
 */
public class ConnectionsLoadedEvent {
    private final List<ConnectionUser> mUsers;

    public ConnectionsLoadedEvent(List<ConnectionUser> users) {
        // The list is kept as given, not copied.
        mUsers = users;
    }

    public List<ConnectionUser> getUsers() {
        return mUsers;
    }
}
