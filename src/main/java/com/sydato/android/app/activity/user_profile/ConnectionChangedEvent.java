package com.sydato.android.app.activity.user_profile;

/**
 * Posted on the event bus when a connection of the current user was made, accepted or removed.
 */
public class ConnectionChangedEvent {
}
