package com.calroto.flow.task;

import com.calroto.flow.config.DefaultTaskConfig;
import com.calroto.sdk.internal.utils.Logging;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Background work that can be cancelled, and that is cancelled (interrupted) once it runs longer
 * than the configured timeout. A task cancelled before it starts does not run.
 */
public abstract class CancelableTask implements Runnable {
    /**
     * One daemon timer shared by all tasks, made on first use under the class lock.
     */
    private static Timer timer;

    private final DefaultTaskConfig config;
    private final Object arg;
    private final Runnable onFinished;
    private volatile boolean cancelled;
    private volatile Thread thread;

    public CancelableTask(DefaultTaskConfig config, Object arg, Runnable onFinished) {
        this.config = config;
        this.arg = arg;
        this.onFinished = onFinished;
    }

    protected abstract Object doInBackground(Object arg) throws Exception;

    public final boolean cancel(boolean mayInterrupt) {
        cancelled = true;
        Thread running = thread;
        if (mayInterrupt && running != null) {
            running.interrupt();
        }
        // Returns true even when the task has already finished.
        return true;
    }

    private static synchronized Timer timer() {
        if (timer == null) {
            timer = new Timer("CancelableTaskTimeout", true);
        }
        return timer;
    }

    @Override
    public final void run() {
        // A task cancelled before it starts also skips onFinished.
        if (cancelled) return;
        // Recorded so cancel can interrupt this thread.
        thread = Thread.currentThread();
        TimerTask timeout = null;
        if (config.getTimeout() > 0) {
            timeout = new TimerTask() {
                @Override
                public void run() {
                    CancelableTask.this.cancel(true);
                }
            };
            // The timeout only interrupts; doInBackground stops early only if it reacts to
            // interrupts.
            timer().schedule(timeout, config.getTimeout());
        }
        try {
            doInBackground(arg);
        } catch (Exception e) {
            // Logged, not rethrown; onFinished still runs.
            Logging.log(e);
        } finally {
            // Cleared so cancels that read the thread after this have nothing to interrupt.
            thread = null;
            if (timeout != null) {
                timeout.cancel();
            }
            // Clears an interrupt from cancel so it does not reach the pool's next task
            Thread.interrupted();
            if (onFinished != null) {
                onFinished.run();
            }
        }
    }
}
