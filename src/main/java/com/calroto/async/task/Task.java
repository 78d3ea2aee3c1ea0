package com.calroto.async.task;

import java.util.ArrayList;
import java.util.List;

/**
 * A RunnableTask that can be held back until other tasks have finished.
 */
public abstract class Task extends RunnableTask {
    private final List<Task> predecessors = new ArrayList<>();

    /**
     * Runs this task only after every given task has finished, successfully or not.
     */
    public final void postEvents(List<Task> tasks) {
        predecessors.addAll(tasks);
        // Holds the task back until release sees every predecessor at state 3 or more.
        setState(0);
    }

    /**
     * Makes a waiting task ready once all its predecessors are done; true if it became ready.
     */
    public final synchronized boolean release() {
        if (getState() != 0) return false;
        for (Task task : predecessors) {
            // A failed predecessor (4) counts as done too; with no predecessors the task is
            // released on the first call.
            if (task.getState() < 3) return false;
        }
        setState(1);
        return true;
    }
}
