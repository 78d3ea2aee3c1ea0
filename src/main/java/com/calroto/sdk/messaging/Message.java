package com.calroto.sdk.messaging;

import com.calroto.sdk.LayerClient;

import java.util.Date;
import java.util.List;

/**
 * A message: made by LayerClient.newMessage, sent by Conversation.send.
 */
public abstract class Message extends LayerObject {
    public enum RecipientStatus {
        PENDING,
        SENT,
        READ
    }

    /**
     * Keys the push payload of a message uses.
     */
    public enum ReservedMetadataKeys {
        /**
         * The string is the wire key; the constant's name is only for Java code.
         */
        PushNotificationAlertMessageKey("layer-push-message");

        private final String key;

        ReservedMetadataKeys(String key) {
            this.key = key;
        }

        public final String getKey() {
            return key;
        }
    }

    /**
     * This is final, so every message reports MESSAGE whatever the subclass.
     */
    @Override
    public final Type getType() {
        return Type.MESSAGE;
    }

    public abstract List<MessagePart> getMessageParts();

    /**
     * @return The conversation, or null before the message is sent
     */
    public abstract Conversation getConversation();

    public abstract Actor getSender();

    /**
     * @return When the server accepted the message, or null until then
     */
    public abstract Date getSentAt();

    /**
     * Status is kept per user, so one message can be READ for one participant and SENT for
     * another.
     */
    public abstract RecipientStatus getRecipientStatus(String userId);

    public abstract void markAsRead();

    public abstract void delete(LayerClient.DeletionMode deletionMode);
}
