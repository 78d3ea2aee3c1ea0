/*
 * Fetches stream metadata by building one GetStreamMetadataTask per entry in the shared map of
 * stream records to version numbers, each task carrying its own stream and version. An empty map
 * stops early with status 3 and false before any task is built. Otherwise every prepared task is
 * queued, each task still in state 1 is processed, and true is returned. A task is processed again
 * whenever onTaskResult reports result code 1.
 */
package com.calroto.sdk.internal.syncrecon.sync.taskmaster;

import com.calroto.async.task.RunnableTask;
import com.calroto.async.threads.ThreadManager;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.syncrecon.sync.task.GetStreamMetadataTask;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncConnection;

import java.util.Map;

public class GetStreamMetadataTaskMaster extends PriorityTaskMaster {
    /**
     * Keys are the streams whose metadata is requested; each value is passed to that stream's task
     * as its version.
     */
    private final Map<StreamRecord, Long> streamVersions;
    private final SyncConnection transport;
    private final SyncMaster.Persistence persistence;

    public GetStreamMetadataTaskMaster(ThreadManager threadManager, SyncMaster.Persistence persistence, SyncConnection transport, Map<StreamRecord, Long> streamVersions, int threadPriority) {
        super(threadManager, threadPriority);
        this.persistence = persistence;
        this.transport = transport;
        this.streamVersions = streamVersions;
    }

    @Override
    protected final void onTaskResult(RunnableTask task, int taskResult) {
        if (taskResult == 1) {
            process(task);
        }
    }

    @Override
    public final boolean executeTasks(int abortThreadPriority) {
        // Early exit skips the loop; the second emptiness check below ends the same way if the
        // loop still queued nothing.
        if (streamVersions.isEmpty()) {
            setStatus(3);
            return false;
        }

        for (Map.Entry<StreamRecord, Long> entry : streamVersions.entrySet()) {
            // Example: a map of three streams yields three independent tasks, each prepared before
            // it is added to the queue.
            GetStreamMetadataTask task = new GetStreamMetadataTask(entry.getKey(), entry.getValue(), transport, persistence, abortThreadPriority);
            addTasks(task.prepare());
        }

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
