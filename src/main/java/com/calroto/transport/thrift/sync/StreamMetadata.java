/*
 * A mutable holder of a metadata seq, a values map and a set of deleted keys, all of them
 * nullable. The isSet methods report which fields are present, so an absent map or set can be told
 * apart from an empty one. Equality and hashing cover all three fields.
 */
package com.calroto.transport.thrift.sync;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stream metadata at seq: a full snapshot of values, or a delta of set values and deleted keys.
 */
public class StreamMetadata {
    public Long seq;
    public Map<String, String> values;
    public Set<String> deletedKeys;

    public final boolean isSetSeq() {
        return seq != null;
    }

    public final boolean isSetValues() {
        return values != null;
    }

    public final boolean isSetDeletedKeys() {
        return deletedKeys != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StreamMetadata)) return false;
        StreamMetadata other = (StreamMetadata) o;
        return Objects.equals(seq, other.seq) && Objects.equals(values, other.values) && Objects.equals(deletedKeys, other.deletedKeys);
    }

    @Override
    public int hashCode() {
        return Objects.hash(seq, values, deletedKeys);
    }
}
