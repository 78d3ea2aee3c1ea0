package com.calroto.async.task;

/**
 * The failure of a task; the task and the arguments it ran with are given but not kept.
 */
public class TaskException extends Exception {
    /**
     * Only the message and cause are kept.
     */
    public TaskException(Object task, Object args, String message, Throwable cause) {
        super(message, cause);
    }
}
