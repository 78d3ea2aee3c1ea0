/*
 * Sums the number of event indexes across every stream in the shared map and, when that total is
 * nonzero, queues one GetEventsTask that carries the total and the whole map. With no task queued
 * it sets status 3 and returns false without running anything. Otherwise it processes each queued
 * task in state 1 and returns true, and onTaskResult processes a task again when its result code
 * is 1.
 */
package com.calroto.sdk.internal.syncrecon.sync.taskmaster;

import com.calroto.async.task.RunnableTask;
import com.calroto.async.threads.ThreadManager;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.syncrecon.sync.task.GetEventsTask;
import com.calroto.transport.sync.SyncConnection;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GetEventsTaskMaster extends PriorityTaskMaster {
    /**
     * Per-stream lists of event indexes; only the list sizes are read here, and the map itself is
     * handed to the task.
     */
    private final Map<UUID, List<Integer>> eventIndexes;
    private final SyncConnection transport;
    private final SyncMaster.Persistence persistence;

    public GetEventsTaskMaster(ThreadManager threadManager, SyncMaster.Persistence persistence, SyncConnection transport, Map<UUID, List<Integer>> eventIndexes, int threadPriority) {
        super(threadManager, threadPriority);
        this.persistence = persistence;
        this.transport = transport;
        this.eventIndexes = eventIndexes;
    }

    @Override
    protected final void onTaskResult(RunnableTask task, int taskResult) {
        if (taskResult == 1) {
            process(task);
        }
    }

    @Override
    public final boolean executeTasks(int abortThreadPriority) {
        // Example: lists of sizes 2 and 3 give eventCount 5, so a single task is built with count
        // 5; all-empty lists give 0 and no task.
        int eventCount = 0;
        for (List<Integer> value : eventIndexes.values()) {
            eventCount += value.size();
        }
        if (eventCount != 0) {
            addTasks(new GetEventsTask(transport, persistence, abortThreadPriority, new GetEventsTask.Arg(eventCount, eventIndexes)).prepare());
        }

        // Empty only when no task was queued above, so the caller learns through false that
        // nothing ran.
        if (getTasks().isEmpty()) {
            setStatus(3);
            return false;
        }

        // Actually execute the pending tasks
        for (RunnableTask task : getTasks()) {
            if (task.getState() == 1) {
                process(task);
            }
        }
        return true;
    }
}
