/*
 * Holds one recipient of a message: its local and server ids, user id, delivery status and
 * delivery index. Every field is boxed or a reference, so null can stand for a value that has not
 * been set.
 */
package com.calroto.sdk.internal.messaging.models;

import com.calroto.sdk.messaging.Message;

public class MessageRecipientImpl {
    /**
     * Starts null unless given to the full constructor, and is assigned through setLocalId.
     */
    private Long localId = null;
    private Long serverId;
    private String userId;
    private Message.RecipientStatus status;
    private Integer deliveryIndex;

    /**
     * Leaves every field null, so callers fill them in through the setters.
     */
    public MessageRecipientImpl() {
        super();
    }

    /**
     * Stores all five arguments as given, with no null or range checks, so any of them may be null
     * afterwards.
     */
    public MessageRecipientImpl(Long localId, Long serverId, String userId, Message.RecipientStatus status, Integer deliveryIndex) {
        super();
        this.localId = localId;
        this.serverId = serverId;
        this.userId = userId;
        this.status = status;
        this.deliveryIndex = deliveryIndex;
    }

    public final Long getLocalId() {
        return localId;
    }

    public final void setLocalId(Long localId) {
        this.localId = localId;
    }

    public final Long getServerId() {
        return serverId;
    }

    public final void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final Message.RecipientStatus getStatus() {
        return status;
    }

    public final void setStatus(Message.RecipientStatus status) {
        this.status = status;
    }

    public final Integer getDeliveryIndex() {
        return deliveryIndex;
    }

    public final void setDeliveryIndex(Integer deliveryIndex) {
        this.deliveryIndex = deliveryIndex;
    }
}
