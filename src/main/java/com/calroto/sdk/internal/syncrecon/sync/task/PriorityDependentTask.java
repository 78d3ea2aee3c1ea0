/*
 * Base task that applies its Android thread priority to the running thread, then hands off to the
 * subclass's doWork, which also receives that priority.
 */
package com.calroto.sdk.internal.syncrecon.sync.task;

import com.calroto.common.task.Task;

public abstract class PriorityDependentTask<Targs, Tresults> extends Task<Targs, Tresults> {

    private final int priority;

    protected PriorityDependentTask(Targs arg, int priority) {
        super(arg);
        this.priority = priority;
    }

    @Override
    protected final Tresults execute(Targs arleg) throws Exception {
        android.os.Process.setThreadPriority(priority);
        return doWork(arleg, priority);
    }

    protected abstract Tresults doWork(Targs arg, int priority) throws Exception;
}
