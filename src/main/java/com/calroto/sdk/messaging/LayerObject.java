package com.calroto.sdk.messaging;

import com.calroto.sdk.internal.messaging.Changeable;

/**
 * A conversation or message; two objects with the same id are equal.
 */
public abstract class LayerObject implements Changeable {
    public enum Type {
        CONVERSATION,
        MESSAGE
    }

    public abstract Type getType();

    /**
     * Identity is the id alone, so an updated copy of an object stays equal to the old one. getId
     * must never be null here.
     */
    @Override
    public final boolean equals(Object o) {
        return o instanceof LayerObject && getId().equals(((LayerObject) o).getId());
    }

    /**
     * This uses the same id as equals, so equal objects hash alike.
     */
    @Override
    public final int hashCode() {
        return getId().hashCode();
    }
}
