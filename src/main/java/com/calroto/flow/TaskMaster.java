package com.calroto.flow;

import com.calroto.async.task.RunnableTask;
import com.calroto.flow.execution.TaskExecutor;
import com.calroto.flow.task.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs flow tasks on a TaskExecutor and passes each finished task to onTaskStateChanged with its
 * new state.
 */
public abstract class TaskMaster {
    private final TaskExecutor executor;
    private final List<Task> tasks = new CopyOnWriteArrayList<>();

    private final RunnableTask.Listener listener = new RunnableTask.Listener() {
        @Override
        public void onTaskFinished(RunnableTask task) {
            // The state passed is the task's state after its run, 3 or 4; no waiting tasks are
            // released here.
            onTaskStateChanged((Task) task, task.getState());
        }
    };

    protected TaskMaster(TaskExecutor executor) {
        this.executor = executor;
    }

    public abstract boolean start();

    protected abstract void onTaskStateChanged(Task task, int priorState);

    protected final void addTasks(Task[] added) {
        for (Task task : added) {
            task.setListener(listener);
            tasks.add(task);
        }
    }

    public final List<Task> getTasks() {
        return tasks;
    }

    protected final void runTask(Task task) {
        // markQueued keeps the same task from being queued twice.
        if (task.markQueued()) {
            executor.execute(task);
        }
    }

    /**
     * A subclass marks the master done; nothing reads a master's state.
     */
    protected final void setState(int state) {
    }
}
