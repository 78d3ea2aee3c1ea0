package com.calroto.common.task;

import com.calroto.async.task.RunnableTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A task with a typed argument and result that collects the errors it reports while running.
 */
public abstract class Task<Targs, Tresults> extends com.calroto.async.task.Task {
    private final Targs arg;
    /**
     * Copy-on-write so getErrors can be read on another thread while the task still reports.
     */
    private final List<TaskError> errors = new CopyOnWriteArrayList<>();

    protected Task(Targs arg) {
        this.arg = arg;
    }

    protected abstract Tresults execute(Targs arg) throws Exception;

    @Override
    protected final Object perform() throws Exception {
        // Reported errors do not fail the task; only a thrown exception moves it to state 4.
        return execute(arg);
    }

    protected final void reportError(TaskError error) {
        errors.add(error);
    }

    public final List<TaskError> getErrors() {
        return errors;
    }

    /**
     * Returns the task in the form a TaskMaster schedules.
     */
    public final RunnableTask prepare() {
        // The same object, not a copy.
        return this;
    }
}
