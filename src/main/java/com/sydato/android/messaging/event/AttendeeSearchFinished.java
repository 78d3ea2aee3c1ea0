package com.sydato.android.messaging.event;

/**
 * The attendees search field was closed.
 */
public class AttendeeSearchFinished {
}
