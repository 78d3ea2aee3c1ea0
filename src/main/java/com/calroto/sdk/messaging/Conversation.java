/*
 * Declares the public conversation model: a LayerObject whose type is fixed to CONVERSATION. It
 * offers participants, sending of messages and typing indicators, deletion, the last message, the
 * unread count and string metadata.
 */
package com.calroto.sdk.messaging;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;

import java.util.List;
import java.util.Map;

/**
 * A conversation between participants (the authenticated user among them).
 */
public abstract class Conversation extends LayerObject {
    public enum Property {
        ID,
        PARTICIPANTS,
        CREATED_AT,
        LAST_MESSAGE_RECEIVED_AT
    }

    /**
     * Final, so no subclass can report a conversation as a message.
     */
    @Override
    public final Type getType() {
        return Type.CONVERSATION;
    }

    public abstract List<String> getParticipants();

    public abstract void send(Message message);

    public abstract void send(LayerTypingIndicatorListener.TypingIndicator typingIndicator);

    public abstract void delete(LayerClient.DeletionMode deletionMode);

    public abstract Message getLastMessage();

    public abstract int getTotalUnreadMessageCount();

    public abstract Map<String, String> getMetadata();

    /**
     * Sets the given keys; other keys keep their values.
     */
    public abstract void putMetadata(Map<String, String> metadata);
}
