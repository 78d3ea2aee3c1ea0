package com.sydato.android.messaging.event;

/**
 * Asks the attendees screen to show the list of all attendees, where connections are made.
 */
public class AddConnectionsEvent {
}
