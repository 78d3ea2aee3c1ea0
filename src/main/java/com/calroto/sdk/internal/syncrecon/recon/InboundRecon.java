/*
 * Applies the synced changes logged by the sync to conversations and messages, one logged change
 * at a time. Each change goes to one persistence method chosen by its table, and for event rows
 * also by whether it is a delete. Each returned Change has its cached object, if any, added to the
 * contract's transaction with its type. Its conversation row id, if any, is added to the
 * contract's shared synced-id set. Each logged change is deleted only after its reconcile call
 * returns, so one that throws stays in the log along with every change after it.
 */
package com.calroto.sdk.internal.syncrecon.recon;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.internal.messaging.Changeable;
import com.calroto.sdk.internal.messaging.ChangeableCache;
import com.calroto.sdk.internal.messaging.ChangeableContext;
import com.calroto.sdk.internal.messaging.ChangeableTransaction;
import com.calroto.sdk.internal.syncrecon.SyncedChange;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Carries what the sync stored (streams, events, metadata; logged as synced changes) over into
 * conversations and messages, and reports each object it changed in the cache transaction.
 */
public final class InboundRecon {
    private InboundRecon() {
    }

    /**
     * A conversation or message the recon changed; conversationRowId is set when the
     * conversation's last message may have changed.
     */
    public static final class Change {
        public final Uri id;
        public final LayerChange.Type type;
        public final Long conversationRowId;

        public Change(Uri id, LayerChange.Type type, Long conversationRowId) {
            this.id = id;
            this.type = type;
            this.conversationRowId = conversationRowId;
        }
    }

    /**
     * Supplies what reconcile works with: the persistence, the cache and transaction that collect
     * reported objects, the concurrent synced-id set of conversation row ids, and the blocked user
     * ids passed to event reconciling.
     */
    public interface Contract {
        Persistence getInboundPersistence();

        ChangeableContext getContext();

        ChangeableCache getChangeableCache();

        ChangeableTransaction getTransaction();

        ConcurrentSkipListSet<Long> getSyncedIds();

        Set<String> getBlockedUserIds();

        String getName();
    }

    public interface Results {
    }

    public interface Persistence {
        List<SyncedChange> getSyncedChanges(SQLiteDatabase db);

        void deleteSyncedChange(SQLiteDatabase db, SyncedChange change);

        List<Change> reconcileStream(SQLiteDatabase db, long streamRowId);

        /**
         * Messages whose creator is in blockedUserIds are not taken in.
         */
        List<Change> reconcileEvent(SQLiteDatabase db, long eventRowId, Set<String> blockedUserIds);

        List<Change> reconcileRemovedEvent(SQLiteDatabase db, long eventRowId);

        List<Change> reconcileRemoteValue(SQLiteDatabase db, long valueRowId);
    }

    /**
     * Returns at once when inboundEnabled is false, without reading or deleting any logged change,
     * so the log keeps them all.
     */
    public static void reconcile(Contract contract, Results results, SQLiteDatabase db, boolean inboundEnabled) {
        if (!inboundEnabled) return;
        Persistence persistence = contract.getInboundPersistence();
        // Read once per pass and handed to every event reconcile in it.
        Set<String> blocked = contract.getBlockedUserIds();
        for (SyncedChange change : persistence.getSyncedChanges(db)) {
            long rowId = change.getRowId();
            List<Change> changes = null;
            switch (change.getTable()) {
                case STREAMS:
                    changes = persistence.reconcileStream(db, rowId);
                    break;
                case EVENTS:
                    // A DELETE on an event row goes to reconcileRemovedEvent; any other change
                    // type on an event row goes to reconcileEvent, which drops messages from
                    // blocked creators.
                    changes = change.getChangeType() == SyncedChange.ChangeType.DELETE
                            ? persistence.reconcileRemovedEvent(db, rowId) : persistence.reconcileEvent(db, rowId, blocked);
                    break;
                case REMOTE_KEYED_VALUES:
                    changes = persistence.reconcileRemoteValue(db, rowId);
                    break;
                // Other tables yield no Changes, but their logged change is still deleted below,
                // so they are not seen again.
                default:
                    break;
            }
            if (changes != null) {
                for (Change c : changes) {
                    // Only objects already in the cache are added to the transaction; an uncached
                    // one is skipped there but its conversation row id is still recorded below.
                    Changeable changeable = contract.getChangeableCache().get(c.id);
                    if (changeable != null) {
                        contract.getTransaction().add(changeable, c.type);
                    }
                    if (c.conversationRowId != null) {
                        // The set keeps each id once, so two changed messages in conversation 42
                        // leave a single 42 in it.
                        contract.getSyncedIds().add(c.conversationRowId);
                    }
                }
            }
            // Deleting comes last so a change is removed only after it was applied without an
            // exception.
            persistence.deleteSyncedChange(db, change);
        }
    }
}
