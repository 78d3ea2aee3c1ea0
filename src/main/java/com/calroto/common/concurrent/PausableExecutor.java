/*
 * A fixed-size thread pool whose workers check a pause flag just before each task: while paused, a
 * worker that has taken a task waits on a condition until resume signals. pause only sets the
 * flag, so running tasks finish and the rest stay queued or wait in their worker. Core threads may
 * time out, so the pool shrinks to no threads when idle.
 */
package com.calroto.common.concurrent;

import com.calroto.async.threads.ThreadManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread pool whose workers hold back queued tasks while it is paused. Idle threads end after
 * the keep-alive time.
 */
public abstract class PausableExecutor extends ThreadPoolExecutor implements ThreadManager {
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition unpaused = lock.newCondition();
    private boolean paused;

    protected PausableExecutor(String name, int threads, BlockingQueue<Runnable> queue, long keepAlive, TimeUnit unit) {
        // Core and maximum counts are the same, so no extra threads are started when the queue
        // fills.
        super(threads, threads, keepAlive, unit, queue, threadFactory(name));
        allowCoreThreadTimeOut(true);
    }

    private static ThreadFactory threadFactory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are numbered per executor, as name-1, name-2 and so on.
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                // Daemon threads don't keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        lock.lock();
        try {
            while (paused) {
                unpaused.await();
            }
        } catch (InterruptedException e) {
            // The interrupt is restored on the worker, and the task then runs even though the pool
            // is still paused.
            thread.interrupt();
        } finally {
            lock.unlock();
        }
    }

    public final void pause() {
        lock.lock();
        try {
            paused = true;
        } finally {
            lock.unlock();
        }
    }

    public final void resume() {
        lock.lock();
        try {
            paused = false;
            // signalAll wakes every waiting worker, since several may be held at once.
            unpaused.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public final boolean isPaused() {
        lock.lock();
        try {
            return paused;
        } finally {
            lock.unlock();
        }
    }
}
