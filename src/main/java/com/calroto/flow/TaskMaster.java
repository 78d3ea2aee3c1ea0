package com.calroto.flow;

import com.calroto.async.task.RunnableTask;
import com.calroto.flow.execution.TaskExecutor;
import com.calroto.flow.task.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs flow tasks on a TaskExecutor and passes each finished task to onTaskStateChanged with its
 * new state. The master's state becomes 3 once all its tasks are done.
 */
public abstract class TaskMaster {
    private final TaskExecutor executor;
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private volatile int state = 1;

    private final RunnableTask.Listener listener = new RunnableTask.Listener() {
        @Override
        public void onTaskFinished(RunnableTask task) {
            onTaskStateChanged((Task) task, task.getState());
            for (Task other : tasks) {
                if (other.getState() < 3) return;
            }
            setState(3);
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
        if (task.markQueued()) {
            executor.execute(task);
        }
    }

    public final int getState() {
        return state;
    }

    protected final void setState(int state) {
        this.state = state;
    }
}
