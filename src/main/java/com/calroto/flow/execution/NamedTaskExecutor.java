package com.calroto.flow.execution;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A single named worker thread that runs flow tasks in order.
 */
public class NamedTaskExecutor extends TaskExecutor {
    public NamedTaskExecutor(String name, long keepAlive, TimeUnit unit) {
        // One thread and an unbounded queue, so tasks run one after another in order.
        super(name, 1, new LinkedBlockingQueue<Runnable>(), keepAlive, unit);
    }
}
