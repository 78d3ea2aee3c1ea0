package com.calroto.async;

import com.calroto.async.task.RunnableTask;
import com.calroto.async.task.Task;
import com.calroto.async.threads.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Runs a set of tasks on a ThreadManager and reports each state change to onTaskResult. The master
 * is finished (await returns) once every task has finished or when a subclass sets status 3 because
 * nothing was scheduled.
 */
public abstract class TaskMaster {
    private final ThreadManager threadManager;
    private final List<RunnableTask> tasks = new CopyOnWriteArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);

    private final RunnableTask.Listener listener = new RunnableTask.Listener() {
        @Override
        public void onTaskFinished(RunnableTask task) {
            // The finished task is reported first; then every waiting task whose predecessors are
            // now all done is released and reported with state 1, so the subclass can process it.
            onTaskResult(task, task.getState());
            boolean done = true;
            for (RunnableTask other : tasks) {
                if (other instanceof Task && ((Task) other).release()) {
                    onTaskResult(other, 1);
                }
                // States 3 and 4 both count as done, so the master finishes even when tasks
                // failed.
                done &= other.getState() >= 3;
            }
            if (done) {
                setStatus(3);
            }
        }
    };

    protected TaskMaster(ThreadManager threadManager) {
        this.threadManager = threadManager;
    }

    /**
     * Schedules the work; false when there was nothing to do.
     */
    public abstract boolean run();

    protected abstract void onTaskResult(RunnableTask task, int taskResult);

    protected final void addTasks(RunnableTask... added) {
        for (RunnableTask task : added) {
            task.setListener(listener);
            tasks.add(task);
        }
    }

    public final List<RunnableTask> getTasks() {
        return tasks;
    }

    protected final void process(RunnableTask task) {
        // markQueued lets only one caller queue a task, so calling process twice for the same task
        // runs it once.
        if (task.markQueued()) {
            threadManager.execute(task);
        }
    }

    protected final void setStatus(int status) {
        // Other statuses are ignored; the latch opens on the first 3 and later calls change
        // nothing.
        if (status == 3) {
            finished.countDown();
        }
    }

    /**
     * Blocks until the status is set to 3.
     */
    public final void await() throws InterruptedException {
        finished.await();
    }
}
