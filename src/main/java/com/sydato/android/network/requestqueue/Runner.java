package com.sydato.android.network.requestqueue;

/**
 * The threads a RequestQueue uses: one for requests' callbacks, workers for their execution.
 */
public interface Runner {

    void runOnCallbackThread(Runnable runnable);

    void runOnWorkerThread(Runnable runnable);
}
