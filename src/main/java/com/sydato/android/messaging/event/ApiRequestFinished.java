package com.sydato.android.messaging.event;

/**
 * Posted (sticky) by the RequestQueue when a request has ended.
 */
public class ApiRequestFinished {
}
