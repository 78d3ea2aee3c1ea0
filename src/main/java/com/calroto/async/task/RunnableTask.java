package com.calroto.async.task;

/**
 * A unit of work run by a TaskMaster. States: 0 waiting for earlier tasks, 1 ready, 2 queued or
 * running, 3 finished, 4 failed with an exception.
 */
public abstract class RunnableTask implements Runnable {
    public interface Listener {
        void onTaskFinished(RunnableTask task);
    }

    /**
     * New tasks start ready; Task.postEvents moves them to waiting.
     */
    private volatile int state = 1;
    private volatile Object result;
    private volatile Exception exception;
    private Listener listener;

    public final int getState() {
        return state;
    }

    protected final void setState(int state) {
        this.state = state;
    }

    public final Object getResult() {
        return result;
    }

    public final Exception getException() {
        return exception;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Moves a ready task to queued; false when it was not ready, so a task is only queued once.
     */
    public final synchronized boolean markQueued() {
        // Synchronized so two callers cannot both see state 1 and queue the task twice.
        if (state != 1) return false;
        state = 2;
        return true;
    }

    protected abstract Object perform() throws Exception;

    @Override
    public final void run() {
        try {
            result = perform();
            state = 3;
        } catch (Exception e) {
            exception = e;
            state = 4;
        }
        // Called on the worker thread in both outcomes, after the state is set, so the listener
        // sees 3 or 4.
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }
}
