package com.sydato.android.network.requestqueue;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Callbacks on the main thread, requests on a background thread, one after another.
 */
public class DefaultRunner implements Runner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void runOnCallbackThread(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void runOnWorkerThread(Runnable runnable) {
        worker.execute(runnable);
    }
}
