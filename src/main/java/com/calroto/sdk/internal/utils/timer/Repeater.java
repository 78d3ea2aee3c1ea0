/*
 * Runs a subclass's run() at a fixed rate on the given executor. start, stop and isRunning
 * synchronize on the instance, so future always holds the current schedule.
 */
package com.calroto.sdk.internal.utils.timer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs itself on the executor at a fixed period between start and stop.
 */
public abstract class Repeater implements Runnable {
    private final ScheduledExecutorService executor;
    private ScheduledFuture<?> future;

    protected Repeater(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public final synchronized void start(long periodMillis) {
        // Calling start again replaces the earlier schedule instead of adding a second one.
        stop();
        future = executor.scheduleAtFixedRate(this, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    public final synchronized void stop() {
        if (future != null) {
            // cancel(false) lets a run already in progress finish.
            future.cancel(false);
            future = null;
        }
    }

    public final synchronized boolean isRunning() {
        return future != null;
    }
}
