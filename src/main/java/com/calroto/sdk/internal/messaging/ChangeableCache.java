package com.calroto.sdk.internal.messaging;

import android.net.Uri;

import com.calroto.sdk.changes.LayerChange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one object per id, loading it through the delegate the first time, and hands the changes
 * of each committed transaction to the delegate.
 */
public class ChangeableCache {
    /**
     * load is called with no cache lock held and may run twice for one id from two threads; only
     * one result is kept.
     */
    public interface Delegate {
        /**
         * @return The object with this id, or null if it doesn't exist
         */
        Changeable load(Uri id);

        void onChangesCommitted(List<LayerChange> changes);
    }

    /**
     * Nothing in this class removes an entry, so an object stays cached for the cache's lifetime.
     */
    private final Map<Uri, Changeable> changeables = new HashMap<>();
    private final Delegate delegate;

    public ChangeableCache(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Loads outside the lock: loading reads the database, which a sync transaction may hold while
     * it waits for this cache.
     */
    public final Changeable get(Uri id) {
        synchronized (this) {
            Changeable changeable = changeables.get(id);
            if (changeable != null) return changeable;
        }
        Changeable loaded = delegate.load(id);
        // A missing object isn't cached, so a later get loads again.
        if (loaded == null) return null;
        synchronized (this) {
            // Another thread may have stored the id while this one loaded. The object stored first
            // wins and is returned, so every caller shares one instance per id.
            Changeable changeable = changeables.get(id);
            if (changeable == null) {
                changeables.put(id, loaded);
                changeable = loaded;
            }
            return changeable;
        }
    }

    /**
     * Replaces any object already held under the same id.
     */
    public final synchronized void put(Changeable changeable) {
        changeables.put(changeable.getId(), changeable);
    }

    public final ChangeableTransaction beginTransaction(ChangeableTransaction.Type type) {
        return new ChangeableTransaction(type);
    }

    /**
     * Records the changeable as updated, or as deleted when it now is.
     */
    public final void addChangeable(ChangeableTransaction transaction, Changeable changeable) {
        transaction.add(changeable, changeable.isDeleted() ? LayerChange.Type.DELETE : LayerChange.Type.UPDATE);
    }

    public final void endTransaction(ChangeableTransaction transaction, boolean commit) {
        // A rolled-back transaction reports nothing, and neither does a commit with no changes.
        if (commit) {
            List<LayerChange> changes = transaction.getChanges();
            if (!changes.isEmpty()) {
                delegate.onChangesCommitted(changes);
            }
        }
    }
}
