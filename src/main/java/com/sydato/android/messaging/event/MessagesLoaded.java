package com.sydato.android.messaging.event;

/**
 * Posted on the EventBus once the conversations are loaded into the conversation list.
 */
public class MessagesLoaded {
}
