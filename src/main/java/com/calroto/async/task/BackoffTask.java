/*
 * Runs perform with the argument given at construction in a loop until an attempt succeeds or no
 * retry is left. Each attempt starts with no error and retrying on; a thrown exception is wrapped
 * in a TaskException, and perform may instead call setError or setShouldRetry itself. The backoff
 * both sleeps between attempts and decides when to stop, and the callback then gets the last
 * attempt's error.
 */
package com.calroto.async.task;

import com.calroto.async.backoff.Backoff;

/**
 * Runs perform until it succeeds, retrying after a thrown exception with the backoff's delays. A
 * subclass can instead record an error and turn retrying off, which ends the task as failed.
 */
public abstract class BackoffTask implements Runnable {
    public interface Callback {
        void onSuccess(BackoffTask task, Object result);

        void onFailure(BackoffTask task, TaskException error);
    }

    private final Backoff backoff;
    private final Callback callback;
    private final Object args;
    private TaskException error;
    private boolean shouldRetry;

    protected BackoffTask(Backoff backoff, Callback callback, Object args) {
        this.backoff = backoff;
        this.callback = callback;
        this.args = args;
    }

    protected abstract Object perform(Object args) throws Exception;

    protected final void setError(TaskException error) {
        this.error = error;
    }

    protected final void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    @Override
    public final void run() {
        // retry counts the waits so far; with an initial delay of 100, a cap of 1000 and 3
        // retries, perform runs at most four times, waiting 100, 200 and 400 ms, and retry 3 is
        // refused.
        for (int retry = 0; ; retry++) {
            // Both are reset per attempt so an error or retry choice from the last attempt does
            // not carry over.
            error = null;
            shouldRetry = true;
            try {
                Object result = perform(args);
                // A returned result counts only if perform recorded no error through setError;
                // otherwise the attempt fails like a thrown exception and the result is dropped.
                if (error == null) {
                    if (callback != null) callback.onSuccess(this, result);
                    return;
                }
            } catch (Exception e) {
                error = new TaskException(this, args, e.getMessage(), e);
            }
            if (!shouldRetry || !backoff.await(retry)) {
                if (callback != null) callback.onFailure(this, error);
                return;
            }
        }
    }
}
