package com.sydato.android.messaging.event;

/**
 * Posted when the user has signed out.
 */
public class UserSignedOutEvent {
}
