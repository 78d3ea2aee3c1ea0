package com.calroto.sdk.internal.messaging;

/**
 * Gives the sync the cache of the session it runs for.
 */
public interface ChangeableContext {
    /**
     * LayerSession returns the one cache it made with the session.
     */
    ChangeableCache getChangeableCache();
}
