package com.calroto.sdk.listeners;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;

/**
 * Told on the main thread when another participant starts, pauses or stops typing.
 */
public interface LayerTypingIndicatorListener {
    enum TypingIndicator {
        STARTED,
        PAUSED,
        FINISHED
    }

    /**
     * userId is the participant typing. The local user sends the same states with
     * Conversation.send.
     */
    void onTypingIndicator(LayerClient client, Conversation conversation, String userId, TypingIndicator indicator);
}
