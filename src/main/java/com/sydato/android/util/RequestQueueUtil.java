package com.sydato.android.util;

import android.os.Looper;

import com.sydato.android.network.requestqueue.Runner;

import java.util.concurrent.CountDownLatch;

public class RequestQueueUtil {

    /**
     * Runs the runnable on the runner's callback thread, the main thread, and returns when it
     * has run: at once when called on the main thread, else after waiting for it.
     */
    public static void waitForRunnableOnCallbackThread(final Runnable runnable, Runner runner) {
        // On the main thread the runnable runs at once; posting it there and then waiting would
        // block that thread for good.
        if (Looper.myLooper() == Looper.getMainLooper()) {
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
                    // Counted down in finally so the waiting thread is released even when the
                    // runnable throws.
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag; the method then returns though the runnable may not have
            // run yet.
            Thread.currentThread().interrupt();
        }
    }
}
