package com.calroto.async.threads;

/**
 * Runs the tasks of a TaskMaster; the sync executors implement it.
 */
public interface ThreadManager {
    /**
     * TaskMaster calls this only after markQueued succeeded, so it passes each task at most once.
     */
    void execute(Runnable runnable);
}
