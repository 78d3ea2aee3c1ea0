package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A session with limited seats as the account service reports it: its capacity, how many have
 * registered, whether it takes a waitlist, and the ids of the user's connections attending it.
 */
public class EventLimitedSync {
    /**
     * Filled from the service's JSON. Fields it leaves out keep 0, false or null; the connections
     * list may be null.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("max_capacity")
    private int maxCapacity;

    @SerializedName("registered_users")
    private int registeredUsers;

    @SerializedName("waitlist")
    private boolean waitlist;

    @SerializedName("connections")
    private List<String> connectionsAttendingEvent;

    public long getId() {
        return id;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public int getRegisteredUsers() {
        return registeredUsers;
    }

    public boolean isWaitlist() {
        return waitlist;
    }

    public List<String> getConnectionsAttendingEvent() {
        return connectionsAttendingEvent;
    }
}
