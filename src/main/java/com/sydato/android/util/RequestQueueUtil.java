package com.sydato.android.util;

import android.os.Looper;

import com.sydato.android.network.requestqueue.Runner;

import java.util.concurrent.CountDownLatch;

public class RequestQueueUtil {

    /**
     * Runs the runnable on the runner's callback thread and returns once it has run. On the main
     * thread it runs at once, since waiting there for the main thread would never end.
     */
    public static void waitForRunnableOnCallbackThread(final Runnable runnable, Runner runner) {
        if (Looper.getMainLooper().isCurrentThread()) {
            runnable.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        runner.runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
