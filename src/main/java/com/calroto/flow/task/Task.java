package com.calroto.flow.task;

import com.calroto.async.task.RunnableTask;

/**
 * A task run by a flow TaskMaster on a TaskExecutor; it shares the RunnableTask states.
 */
public abstract class Task extends RunnableTask {
}
