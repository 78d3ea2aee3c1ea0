/*
 * Presents one stored conversation to the app. It holds only its row id and URI, and reads
 * participants, unread count, metadata and last message from the database on each call. Every
 * change (sending, typing indicators, deletion, metadata) is passed to the client.
 * LayerSession.load builds one when the cache misses.
 */
package com.calroto.sdk.internal.messaging.models;

import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.sdk.internal.messaging.ChangeableCache;
import com.calroto.sdk.internal.persistence.SyncPersistence;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stored conversation; its state is read from the session's database on each call.
 */
public class ConversationImpl extends Conversation {
    private final LayerClientImpl client;
    private final SyncPersistence persistence;
    private final ChangeableCache cache;
    private final long rowId;
    private final Uri id;

    public ConversationImpl(LayerClientImpl client, SyncPersistence persistence, ChangeableCache cache, long rowId, Uri id) {
        this.client = client;
        this.persistence = persistence;
        this.cache = cache;
        this.rowId = rowId;
        this.id = id;
    }

    public final long getRowId() {
        return rowId;
    }

    @Override
    public Uri getId() {
        return id;
    }

    @Override
    public boolean isDeleted() {
        // True once deleted_at is set, whether by the app or because inbound recon saw the stream
        // deleted; false if the row is missing.
        return persistence.isConversationDeleted(rowId);
    }

    @Override
    public List<String> getParticipants() {
        List<String> participants = new ArrayList<>();
        for (ConversationParticipantImpl participant : persistence.getParticipants(rowId)) {
            if (participant.getLeftAt() == null) {
                participants.add(participant.getMemberId());
            }
        }
        return participants;
    }

    @Override
    public void send(Message message) {
        // The cast means only this client's MessageImpl messages can be sent.
        client.send(this, (MessageImpl) message);
    }

    @Override
    public void send(LayerTypingIndicatorListener.TypingIndicator typingIndicator) {
        client.sendTypingIndicator(this, typingIndicator);
    }

    @Override
    public void delete(LayerClient.DeletionMode deletionMode) {
        client.delete(this);
    }

    @Override
    public Message getLastMessage() {
        String messageId = persistence.getLastMessageId(rowId);
        // Goes through the cache, so the app gets the same Message instance as elsewhere for that
        // id.
        return messageId == null ? null : (Message) cache.get(SyncPersistence.messageUri(messageId));
    }

    @Override
    public int getTotalUnreadMessageCount() {
        // This is the stored count, which SyncPersistence.updateUnreadCounts recomputes; nothing
        // is counted here.
        return persistence.getUnreadCount(rowId);
    }

    @Override
    public Map<String, String> getMetadata() {
        // A fresh map on each call, so changing it doesn't reach the database; putMetadata is the
        // write path.
        return persistence.getMetadata(rowId, new HashMap<String, String>());
    }

    @Override
    public void putMetadata(Map<String, String> metadata) {
        client.putMetadata(this, metadata);
    }
}
