package com.calroto.sdk.internal.messaging;

import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.messaging.LayerObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The changes made together by one sync run or one local operation, reported as one event.
 */
public class ChangeableTransaction {
    public enum Type {
        SYNC_RECON,
        LOCAL
    }

    /**
     * Insertion order is kept, so changes are reported in the order objects were first added.
     */
    private final Map<Changeable, LayerChange.Type> changes = new LinkedHashMap<>();

    ChangeableTransaction(Type type) {
    }

    /**
     * An insert stays an insert when the object is updated again; a delete replaces either.
     */
    public final synchronized void add(Changeable changeable, LayerChange.Type changeType) {
        // E.g. INSERT then UPDATE stays INSERT; UPDATE then DELETE becomes DELETE; DELETE then
        // UPDATE stays DELETE.
        if (!changes.containsKey(changeable) || changeType == LayerChange.Type.DELETE) {
            changes.put(changeable, changeType);
        }
    }

    final synchronized List<LayerChange> getChanges() {
        List<LayerChange> list = new ArrayList<>();
        for (Map.Entry<Changeable, LayerChange.Type> entry : changes.entrySet()) {
            // Every changeable added must also be a LayerObject, or this cast throws.
            list.add(new LayerChange(entry.getValue(), (LayerObject) entry.getKey()));
        }
        return list;
    }
}
