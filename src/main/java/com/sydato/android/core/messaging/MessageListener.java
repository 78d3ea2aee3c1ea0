package com.sydato.android.core.messaging;

/**
 * Told when a message it waits for has been broadcast.
 */
public interface MessageListener {

    /**
     * Carries no payload; each listener waits for one message name.
     */
    void onMessage();
}
