package com.sydato.android.network.requestqueue;

/**
 * The two threads of a RequestQueue: one that runs requests and one that hears their results.
 */
public interface Runner {
    /**
     * DefaultRunner posts these to the main thread.
     */
    void runOnCallbackThread(Runnable runnable);

    void runOnWorkerThread(Runnable runnable);
}
