package com.sydato.android.app.activity.user_profile;

import com.sydato.android.model.PublicUser;

import java.util.List;

/**
 * The attendees list has loaded; the users of its rows in order.
 */
public class AttendeesLoadedEvent {
    private final List<PublicUser> mUsers;

    public AttendeesLoadedEvent(List<PublicUser> users) {
        // The list is kept as given.
        mUsers = users;
    }

    public List<PublicUser> getUsers() {
        return mUsers;
    }
}
