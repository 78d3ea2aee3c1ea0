/*
 * Ties one user's session together. The constructor opens the user's database and builds the
 * policy manager over this session. The object cache is created with this session as its delegate:
 * it turns ids into model objects through load and hands committed changes to the client through
 * onChangesCommitted. sync starts a recon run over the same transport and database, and close
 * stops the policy manager and the recon before the database is closed on the main thread.
 */
package com.calroto.sdk.internal;

import android.content.Context;
import android.net.Uri;

import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.internal.messaging.Changeable;
import com.calroto.sdk.internal.messaging.ChangeableCache;
import com.calroto.sdk.internal.messaging.ChangeableContext;
import com.calroto.sdk.internal.messaging.models.ConversationImpl;
import com.calroto.sdk.internal.messaging.models.MessageImpl;
import com.calroto.sdk.internal.messaging.models.MessagePartImpl;
import com.calroto.sdk.internal.persistence.SyncPersistence;
import com.calroto.sdk.internal.policy.PolicyManager;
import com.calroto.sdk.internal.syncrecon.SyncRecon;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.transport.sync.SyncClient;
import com.calroto.transport.sync.SyncTransport;
import com.calroto.transport.thrift.sync.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * What belongs to one authenticated user: the database, the object cache, the sync engine and the
 * block policies.
 */
public class LayerSession implements ChangeableCache.Delegate, ChangeableContext {
    /**
     * How many of each conversation's latest events the first sync of a device fetches before the
     * historic pass fetches the rest.
     */
    private static final int COLD_SYNC_DEPTH = 50;

    private final LayerClientImpl client;
    private final String userId;
    private final SyncTransport transport;
    private final SyncPersistence persistence;
    /**
     * Created with this session as its delegate, so cache misses come back to load and committed
     * transactions come back to onChangesCommitted.
     */
    private final ChangeableCache cache = new ChangeableCache(this);
    private final SyncRecon syncRecon = new SyncRecon();
    /**
     * Captured once, right after the database is opened; it is true only when that open created
     * the schema.
     */
    private final boolean isNew;
    private final PolicyManager policyManager;

    LayerSession(LayerClientImpl client, Context context, String databaseName, String userId, SyncTransport transport) {
        this.client = client;
        this.userId = userId;
        this.transport = transport;
        this.persistence = new SyncPersistence(context, databaseName);
        // Calling isNew opens the database, so a new file gets its tables here, before any sync
        // can touch it.
        this.isNew = persistence.isNew();
        this.policyManager = new PolicyManager(this);
    }

    public final String getUserId() {
        return userId;
    }

    public final SyncPersistence getSyncPersistence() {
        return persistence;
    }

    public final SyncClient getSyncClient() {
        return transport;
    }

    public final ChangeableCache getChangeableCache() {
        return cache;
    }

    public final PolicyManager getPolicyManager() {
        return policyManager;
    }

    public final boolean isNew() {
        return isNew;
    }

    public final void sync(SyncRecon.Type type) {
        // A cold sync asks for the latest COLD_SYNC_DEPTH events of each conversation; every other
        // type passes a depth of 0.
        SyncRecon.Contract contract = new SyncRecon.Contract(type, type == SyncRecon.Type.COLD_SYNCRECON ? COLD_SYNC_DEPTH : 0,
                userId, transport, persistence, this, client, null, policyManager);
        syncRecon.runSync(contract, new SyncRecon.Results(), true, true);
    }

    /**
     * The database is closed only after the policy manager and the recon have both been told to
     * stop.
     */
    final void close() {
        policyManager.shutdown();
        syncRecon.cancel();
        syncRecon.shutdown();
        // On the main thread, where listeners read this session's objects: never under one of them
        client.onMain(new Runnable() {
            @Override
            public void run() {
                persistence.close();
            }
        });
    }

    @Override
    public Changeable load(Uri id) {
        List<String> path = id.getPathSegments();
        if (path.size() != 2) return null;
        if ("conversations".equals(path.get(0))) {
            Long rowId = persistence.getConversationRowId(path.get(1));
            // Only the row id is looked up here; the conversation reads everything else from the
            // database when asked.
            return rowId == null ? null : new ConversationImpl(client, persistence, cache, rowId, id);
        }
        if ("messages".equals(path.get(0))) {
            Long rowId = persistence.getMessageRowId(path.get(1));
            // A message id with no row, or whose conversation row is missing from the join in
            // getMessage, loads as null.
            SyncPersistence.MessageRow row = rowId == null ? null : persistence.getMessage(rowId);
            if (row == null) return null;
            List<MessagePart> parts = new ArrayList<>();
            // Parts are rebuilt, in stored order, from the JSON kept with the row.
            for (Content content : row.parts) {
                parts.add(new MessagePartImpl(client, content));
            }
            MessageImpl message = new MessageImpl(client, id, parts);
            // setStored links the message to its row, so it reads sender, time and status from the
            // database instead of acting as an unsent message.
            message.setStored(persistence, cache, rowId);
            return message;
        }
        return null;
    }

    @Override
    public void onChangesCommitted(List<LayerChange> changes) {
        // ChangeableCache.endTransaction calls this only for committed transactions with at least
        // one change.
        client.dispatchChanges(changes);
    }
}
