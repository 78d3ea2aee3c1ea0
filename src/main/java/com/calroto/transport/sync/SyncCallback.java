/*
 * Receives a sync operation's failures, per-event results, retry decisions and completion signal.
 */
package com.calroto.transport.sync;

public interface SyncCallback {
     void onFailure(Exception exception);

     void onEventResult(String requestId, String result, EventRecord event);

     boolean shouldRetry(Throwable throwable);

     void onComplete();
}
