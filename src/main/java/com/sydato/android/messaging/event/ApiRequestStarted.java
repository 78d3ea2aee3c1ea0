package com.sydato.android.messaging.event;

/**
 * Posted (sticky) by the RequestQueue when a request is queued.
 */
public class ApiRequestStarted {
}
