/*
 * Represents one message, either built in memory with its parts or loaded from its row by
 * LayerSession.load. The parts are fixed at construction. Everything else (conversation, sender,
 * time, status, deletion) is read from the database once setStored has linked a row. Before that,
 * the getters fall back to unsent defaults.
 */
package com.calroto.sdk.internal.messaging.models;

import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.sdk.internal.messaging.ChangeableCache;
import com.calroto.sdk.internal.persistence.SyncPersistence;
import com.calroto.sdk.messaging.Actor;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.util.Date;
import java.util.List;

/**
 * A message; until it is sent it has no row and lives only in memory.
 */
public class MessageImpl extends Message {
    private final LayerClientImpl client;
    private final Uri id;
    private final List<MessagePart> parts;
    /**
     * These three are set together by setStored and stay null until then.
     */
    private volatile SyncPersistence persistence;
    private volatile ChangeableCache cache;
    private volatile Long rowId;

    public MessageImpl(LayerClientImpl client, Uri id, List<MessagePart> parts) {
        this.client = client;
        this.id = id;
        this.parts = parts;
    }

    public final Long getRowId() {
        return rowId;
    }

    /**
     * rowId is written last because the getters test rowId first. The volatile write makes
     * persistence and cache visible to any thread that then sees the row id.
     */
    public final void setStored(SyncPersistence persistence, ChangeableCache cache, long rowId) {
        this.persistence = persistence;
        this.cache = cache;
        this.rowId = rowId;
    }

    /**
     * Null while unstored, or when the row or its conversation row is gone.
     */
    private SyncPersistence.MessageRow row() {
        return rowId == null ? null : persistence.getMessage(rowId);
    }

    @Override
    public Uri getId() {
        return id;
    }

    @Override
    public boolean isDeleted() {
        // An unstored message is never deleted.
        return rowId != null && persistence.isMessageDeleted(rowId);
    }

    @Override
    public List<MessagePart> getMessageParts() {
        return parts;
    }

    @Override
    public Conversation getConversation() {
        SyncPersistence.MessageRow row = row();
        // Resolved through the cache by the conversation's text id from the joined row.
        return row == null ? null : (Conversation) cache.get(SyncPersistence.conversationUri(row.conversationId));
    }

    @Override
    public Actor getSender() {
        SyncPersistence.MessageRow row = row();
        // Without a row, the sender is the authenticated user.
        return new ActorImpl(row == null ? client.getAuthenticatedUserId() : row.senderId, null);
    }

    @Override
    public Date getSentAt() {
        SyncPersistence.MessageRow row = row();
        // Null until stored, and until inbound recon sets sent_at from the server's event.
        return row == null || row.sentAt == null ? null : new Date(row.sentAt);
    }

    /**
     * READ once the user has read it (the sender always has), SENT once the server has it,
     * PENDING before.
     */
    @Override
    public RecipientStatus getRecipientStatus(String userId) {
        SyncPersistence.MessageRow row = row();
        if (row == null) return RecipientStatus.PENDING;
        if (userId.equals(row.senderId)) return RecipientStatus.READ;
        // A recipient row wins over the seq check. Example: sender alice, asked about bob. A READ
        // row for bob gives READ; with no row for bob the result is SENT once seq is set and
        // PENDING before.
        for (MessageRecipientImpl recipient : persistence.getRecipients(rowId)) {
            if (userId.equals(recipient.getUserId())) return recipient.getStatus();
        }
        return row.seq == null ? RecipientStatus.PENDING : RecipientStatus.SENT;
    }

    @Override
    public void markAsRead() {
        client.markAsRead(this);
    }

    @Override
    public void delete(LayerClient.DeletionMode deletionMode) {
        client.delete(this);
    }
}
