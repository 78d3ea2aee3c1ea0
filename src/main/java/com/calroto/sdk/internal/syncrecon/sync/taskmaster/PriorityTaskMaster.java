/*
 * Base for the sync task masters: run sets the calling thread's Android priority to the value
 * given at construction, then calls executeTasks with that same value, which subclasses pass on to
 * their tasks as the abort priority.
 */
package com.calroto.sdk.internal.syncrecon.sync.taskmaster;

import android.os.Process;

import com.calroto.async.TaskMaster;
import com.calroto.async.threads.ThreadManager;

public abstract class PriorityTaskMaster extends TaskMaster {
    private final int priority;

    protected PriorityTaskMaster(ThreadManager threadManager, int priority) {
        super(threadManager);
        this.priority = priority;
    }

    @Override
    public final boolean run() {
        Process.setThreadPriority(priority);
        return executeTasks(priority);
    }

    protected abstract boolean executeTasks(int priority);
}
