package com.calroto.common.concurrent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A few worker threads and a queue of the given capacity; tasks beyond it are rejected.
 */
public class BoundedPausableExecutor extends PausableExecutor {
    private static final int THREADS = 4;

    public BoundedPausableExecutor(String name, int capacity, long keepAlive, TimeUnit unit) {
        // Core and maximum size are both 4; once the queue is full, execute throws
        // RejectedExecutionException. capacity must be at least 1.
        super(name, THREADS, new ArrayBlockingQueue<Runnable>(capacity), keepAlive, unit);
    }
}
