package com.calroto.sdk.internal.syncrecon.sync;

/**
 * A failure during a sync run, with what it was working on; SyncRecon turns these into
 * LayerExceptions for the sync listeners.
 */
public class SyncError extends Error {
    /**
     * Extends Error, so handlers that catch Exception do not take it.
     */
    public SyncError(Object arg, Throwable cause, String message) {
        super(message, cause);
    }
}
