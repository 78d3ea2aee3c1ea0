package com.sydato.android.messaging.event;

/**
 * Posted when a queued request has ended.
 */
public class ApiRequestFinished {
}
