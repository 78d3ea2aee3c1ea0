/*
 * Runs a single GetStreamsTask for a query string and keeps the list of stream records it
 * produces. executeTasks always queues and processes that task and returns true. The list is
 * captured later, in onTaskResult, when the task reports result 3 or 4, so getStreams returns null
 * until then. Result 1 makes the task be processed again.
 */
package com.calroto.sdk.internal.syncrecon.sync.taskmaster;

import com.calroto.async.task.RunnableTask;
import com.calroto.async.threads.ThreadManager;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.syncrecon.sync.task.GetStreamsTask;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncConnection;

import java.util.List;

public class GetStreamsTaskMaster extends PriorityTaskMaster {
    private final String query;
    private final SyncConnection transport;
    private final SyncMaster.Persistence persistence;
    /**
     * Set once from the first result 3 or 4; later results never overwrite it.
     */
    private List<StreamRecord> streams;

    public GetStreamsTaskMaster(String query, ThreadManager threadManager, SyncMaster.Persistence persistence, SyncConnection transport, int threadPriority) {
        super(threadManager, threadPriority);
        this.query = query;
        this.persistence = persistence;
        this.transport = transport;
    }

    @Override
    protected final void onTaskResult(RunnableTask task, int taskResult) {
        switch (taskResult) {
            case 1:
                process(task);
                break;
            case 3:
            case 4:
                // The null check keeps the first captured list; the cast expects the task's result
                // to be a list of stream records.
                if (streams == null) streams = (List<StreamRecord>) ((GetStreamsTask) task).getResult();
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean executeTasks(int abortThreadPriority) {
        // Create our task
        GetStreamsTask getStreamsTask = new GetStreamsTask(query, transport, persistence, abortThreadPriority);
        addTasks(getStreamsTask.prepare());

        // Processed directly, rather than through a scan of getTasks for state 1.
        process(getStreamsTask);
        return true;
    }

    public final List<StreamRecord> getStreams() {
        return streams;
    }
}
