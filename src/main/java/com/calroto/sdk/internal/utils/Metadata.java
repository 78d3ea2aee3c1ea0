package com.calroto.sdk.internal.utils;

import com.calroto.sdk.internal.messaging.models.RemoteKeyedValueImpl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stream metadata as a map from key to value and the seq it was synced at.
 */
public final class Metadata {
    private Metadata() {
    }

    public static final class Value {
        final String value;
        final Long seq;

        public Value(String value, Long seq) {
            this.value = value;
            this.seq = seq;
        }
    }

    /**
     * A repeated key keeps the last value seen, and an empty input gives an empty map.
     */
    public static Map<String, Value> fromRemoteValues(Iterable<RemoteKeyedValueImpl> values) {
        Map<String, Value> metadata = new HashMap<>();
        for (RemoteKeyedValueImpl value : values) {
            metadata.put(value.getKeyName(), new Value(value.getKeyValue(), value.getSyncVersion()));
        }
        return metadata;
    }

    /**
     * The keys held locally that the remote snapshot no longer has.
     */
    public static List<String> removedKeys(Map<String, Value> local, Map<String, Value> remote) {
        List<String> removed = new LinkedList<>();
        for (String key : local.keySet()) {
            if (!remote.containsKey(key)) {
                removed.add(key);
            }
        }
        return removed;
    }
}
