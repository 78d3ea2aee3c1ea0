/*
 * Pairs an object with the kind of change made to it; the getters only read the two final fields
 * the constructor sets.
 */
package com.calroto.sdk.changes;

import com.calroto.sdk.messaging.LayerObject;

/**
 * One object inserted, updated or deleted.
 */
public class LayerChange {
    public enum Type {
        INSERT,
        UPDATE,
        DELETE
    }

    private final Type changeType;
    private final LayerObject object;

    public LayerChange(Type changeType, LayerObject object) {
        this.changeType = changeType;
        this.object = object;
    }

    public final Type getChangeType() {
        return changeType;
    }

    public final LayerObject getObject() {
        return object;
    }

    /**
     * Delegates to the wrapped object, so a change built with a null object throws here.
     */
    public final LayerObject.Type getObjectType() {
        return object.getType();
    }
}
