package com.sydato.android.messaging.event;

/**
 * Posted on the EventBus when the conversation list starts loading its items.
 */
public class LoadingStarted {
}
