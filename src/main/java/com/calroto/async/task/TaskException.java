package com.calroto.async.task;

/**
 * The failure of a task, with the task and the arguments it ran with.
 */
public class TaskException extends Exception {
    private final Object task;
    private final Object args;

    public TaskException(Object task, Object args, String message, Throwable cause) {
        super(message, cause);
        this.task = task;
        this.args = args;
    }

    public final Object getTask() {
        return task;
    }

    public final Object getArgs() {
        return args;
    }
}
