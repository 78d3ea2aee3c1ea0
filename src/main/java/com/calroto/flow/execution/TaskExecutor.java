package com.calroto.flow.execution;

import com.calroto.common.concurrent.PausableExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The executor flow tasks run on; cancelAll drops every task still waiting in the queue.
 */
public abstract class TaskExecutor extends PausableExecutor {
    protected TaskExecutor(String name, int threads, BlockingQueue<Runnable> queue, long keepAlive, TimeUnit unit) {
        super(name, threads, queue, keepAlive, unit);
    }

    public final void cancelAll() {
        // Queued tasks are dropped without running, so their listeners are never called; running
        // tasks go on.
        getQueue().clear();
    }
}
