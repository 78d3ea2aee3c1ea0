package com.sydato.android.messaging.event;

/**
 * The attendees search field was opened.
 */
public class AttendeeSearchStarted {
}
