package com.calroto.sdk.internal.syncrecon;

/**
 * Lets a sync contract ask the running task whether it was cancelled, and stop it.
 */
public interface CancelCallback {
    boolean isCancelled();

    void cancel();
}
