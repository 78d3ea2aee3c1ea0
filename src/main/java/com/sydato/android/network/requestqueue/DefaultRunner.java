package com.sydato.android.network.requestqueue;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs requests one at a time on a background thread and their callbacks on the main thread.
 */
public class DefaultRunner implements Runner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so requests run one after another in the order they were queued.
     */
    private final Executor worker = Executors.newSingleThreadExecutor();

    @Override
    public void runOnCallbackThread(Runnable runnable) {
        // Posting means a callback runs after the current main-thread work, even when posted from
        // the main thread.
        mainHandler.post(runnable);
    }

    @Override
    public void runOnWorkerThread(Runnable runnable) {
        worker.execute(runnable);
    }
}
