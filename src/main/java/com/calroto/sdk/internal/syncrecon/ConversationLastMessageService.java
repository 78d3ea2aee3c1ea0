package com.calroto.sdk.internal.syncrecon;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.calroto.sdk.internal.messaging.Changeable;
import com.calroto.sdk.internal.messaging.ChangeableCache;
import com.calroto.sdk.internal.messaging.ChangeableTransaction;

import java.util.Iterator;
import java.util.Set;

/**
 * Sets the last message of each conversation whose messages the sync changed.
 */
public final class ConversationLastMessageService {
    /**
     * Fields the contract exposes are read as-is; nothing here copies or locks them.
     */
    private ConversationLastMessageService() {
    }

    public interface Persistence {
        /**
         * @return The conversation's id, or null when there is no such conversation
         */
        Uri updateLastMessage(SQLiteDatabase db, long conversationRowId);
    }

    /**
     * Consumes the conversation row ids in syncedIds and reports each conversation as updated.
     */
    public static void update(SQLiteDatabase db, Set<Long> syncedIds, Persistence persistence, ChangeableCache cache,
                              ChangeableTransaction transaction) {
        for (Iterator<Long> it = syncedIds.iterator(); it.hasNext(); ) {
            Long conversationRowId = it.next();
            // Each id is removed as it is taken, so the set is empty afterwards. An id whose
            // update throws is already gone from the set.
            it.remove();
            Uri id = persistence.updateLastMessage(db, conversationRowId);
            // A null id means the conversation no longer exists. A conversation not held in the
            // cache has no live object to notify, so it is skipped.
            Changeable conversation = id == null ? null : cache.get(id);
            if (conversation != null) {
                cache.addChangeable(transaction, conversation);
            }
        }
    }
}
