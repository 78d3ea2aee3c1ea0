package com.calroto.common.task;

import com.calroto.async.task.RunnableTask;

/**
 * An error reported by a task for one of its arguments; the task goes on with the rest.
 */
public class TaskError {
    private final Object arg;
    private final String message;
    private final Throwable cause;

    /**
     * task is accepted but not kept.
     */
    public TaskError(RunnableTask task, Object arg, String message, Throwable cause) {
        this.arg = arg;
        this.message = message;
        this.cause = cause;
    }

    public final Object getArg() {
        return arg;
    }

    public final String getMessage() {
        return message;
    }

    public final Throwable getCause() {
        return cause;
    }
}
