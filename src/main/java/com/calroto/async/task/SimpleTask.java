/*
 * Runs perform once with the argument given at construction; an exception goes to onFailure and a
 * result to onSuccess, and either call is skipped when no callback was given.
 */
package com.calroto.async.task;

/**
 * Runs perform once and reports the result or the failure to the callback.
 */
public abstract class SimpleTask implements Runnable {
    public interface Callback {
        void onSuccess(SimpleTask task, Object result);

        void onFailure(SimpleTask task, Exception e);
    }

    private final Callback callback;
    private final Object args;

    protected SimpleTask(Callback callback, Object args) {
        this.callback = callback;
        this.args = args;
    }

    protected abstract Object perform(Object args) throws Exception;

    @Override
    public final void run() {
        Object result;
        try {
            result = perform(args);
        } catch (Exception e) {
            if (callback != null) callback.onFailure(this, e);
            return;
        }
        // onSuccess is called outside the try, so an exception it throws is not reported through
        // onFailure.
        if (callback != null) callback.onSuccess(this, result);
    }
}
