package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the messages of a conversation and marks the other participants' messages read.
 */
public class MessagesManager {

    private final LayerClient layerClient;

    public MessagesManager(Context context, LayerClient layerClient) {
        this.layerClient = layerClient;
    }

    /**
     * The messages, oldest first; empty for a null conversation or an unauthenticated client.
     */
    public List<Message> getConversationMessages(Conversation conversation) {
        // A null conversation gives a new empty list each time, so callers may change it.
        return conversation == null ? new ArrayList<Message>() : layerClient.getMessages(conversation);
    }

    public boolean hasMessages(Conversation conversation) {
        return !getConversationMessages(conversation).isEmpty();
    }

    /**
     * Marks read every message sent by someone else that the authenticated user has not read yet.
     */
    public void markMessagesAsRead(List<Message> messages) {
        String userId = layerClient.getAuthenticatedUserId();
        for (Message message : messages) {
            // Messages are marked only if someone else sent them and they are still unread.
            // Nothing is marked while no user is authenticated.
            if (userId != null && !userId.equals(message.getSender().getUserId())
                    && message.getRecipientStatus(userId) != Message.RecipientStatus.READ) {
                message.markAsRead();
            }
        }
    }

    public void markAllMessagesAsRead(Conversation conversation) {
        markMessagesAsRead(getConversationMessages(conversation));
    }
}
