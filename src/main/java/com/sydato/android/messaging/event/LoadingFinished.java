package com.sydato.android.messaging.event;

/**
 * Posted on the EventBus when the conversation list has finished loading its items.
 */
public class LoadingFinished {
}
