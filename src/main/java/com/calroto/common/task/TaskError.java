package com.calroto.common.task;

/**
 * An error reported by a task for one of its arguments; the task goes on with the rest.
 */
public class TaskError {
    private final Task task;
    private final Object arg;
    private final String message;
    private final Throwable cause;

    public TaskError(Task task, Object arg, String message, Throwable cause) {
        this.task = task;
        this.arg = arg;
        this.message = message;
        this.cause = cause;
    }

    public final Task getTask() {
        return task;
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
