package com.calroto.flow.task;

/**
 * An error reported by a flow task for the argument it was working on.
 */
public class TaskError extends com.calroto.common.task.TaskError {
    public TaskError(Task task, Object arg, String message, Throwable cause) {
        // The common TaskError does not keep the task.
        super(task, arg, message, cause);
    }
}
