/*
 * Turns pending local stream changes into server requests. A DeleteStreamTask is queued for every
 * stream persistence reports as a dirty delete, then a CreateStreamTask for every dirty create. If
 * nothing was queued it sets status 3 and returns false; otherwise it processes each task in state
 * 1 and returns true. A task is processed again when onTaskResult reports result code 1.
 */
package com.calroto.sdk.internal.syncrecon.sync.taskmaster;

import com.calroto.async.task.RunnableTask;
import com.calroto.async.threads.ThreadManager;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.syncrecon.sync.task.CreateStreamTask;
import com.calroto.sdk.internal.syncrecon.sync.task.DeleteStreamTask;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncConnection;

public class PostStreamsTaskMaster extends PriorityTaskMaster {
    private final SyncConnection transport;
    private final SyncMaster.Persistence persistence;

    public PostStreamsTaskMaster(ThreadManager threadManager, SyncMaster.Persistence persistence, SyncConnection transport, int threadPriority) {
        super(threadManager, threadPriority);
        this.persistence = persistence;
        this.transport = transport;
    }

    @Override
    protected final void onTaskResult(RunnableTask task, int taskResult) {
        if (taskResult == 1) {
            process(task);
        }
    }

    @Override
    public final boolean executeTasks(int abortThreadPriority) {
        // Create stream tasks
        Iterable<StreamRecord> dirtyStreamDeletes = persistence.getDirtyStreamDeletes();
        // Deletes are queued before creates; an empty iterable adds no task.
        for (StreamRecord deletedStream : dirtyStreamDeletes) {
            DeleteStreamTask task = new DeleteStreamTask(transport, persistence, deletedStream, abortThreadPriority);
            addTasks(task.prepare());
        }
        Iterable<StreamRecord> dirtyStreamCreates = persistence.getDirtyStreamCreates();
        for (StreamRecord newStream : dirtyStreamCreates) {
            CreateStreamTask task = new CreateStreamTask(transport, persistence, newStream, abortThreadPriority);
            addTasks(task.prepare());
        }

        // Reached with an empty queue when both the delete and create sets were empty.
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
