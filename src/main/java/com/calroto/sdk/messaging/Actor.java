package com.calroto.sdk.messaging;

/**
 * Who sent a message.
 */
public abstract class Actor {
    public abstract String getUserId();

    /**
     * This is a display name; getUserId, not this, identifies the sender.
     */
    public abstract String getName();
}
