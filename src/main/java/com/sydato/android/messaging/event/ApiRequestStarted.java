package com.sydato.android.messaging.event;

/**
 * Posted when the request queue takes a request.
 */
public class ApiRequestStarted {
}
