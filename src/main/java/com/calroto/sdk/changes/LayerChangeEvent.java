/*
 * Bundles a client with the list of changes it reports; both fields are final and set only by the
 * constructor.
 */
package com.calroto.sdk.changes;

import com.calroto.sdk.LayerClient;

import java.util.List;

/**
 * The changes one sync run or one local operation made.
 */
public class LayerChangeEvent {
    private final LayerClient client;
    private final List<LayerChange> changes;

    public LayerChangeEvent(LayerClient client, List<LayerChange> changes) {
        this.client = client;
        this.changes = changes;
    }

    public final LayerClient getClient() {
        return client;
    }

    /**
     * Returns the list given to the constructor as it is, so later edits to that list show here.
     */
    public final List<LayerChange> getChanges() {
        return changes;
    }
}
