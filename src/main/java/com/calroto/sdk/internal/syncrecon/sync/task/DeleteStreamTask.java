/*
 * Deletes a stream on the sync server, then marks the local record deleted with the current time.
 * It returns the input record when both steps succeed. If either step fails it reports a task
 * error and returns null, and a server failure skips the local mark entirely.
 */
package com.calroto.sdk.internal.syncrecon.sync.task;

import com.calroto.common.task.TaskError;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncClient;
import com.calroto.transport.sync.SyncException;

import java.util.Date;

public class DeleteStreamTask extends PriorityDependentTask<StreamRecord, StreamRecord> {
    private final SyncClient client;
    private final SyncMaster.Persistence persistence;

    public DeleteStreamTask(SyncClient client, SyncMaster.Persistence persistence,
            StreamRecord streamRecord, int priority) {
        super(streamRecord, priority);
        this.client = client;
        this.persistence = persistence;
    }

    @Override
    protected StreamRecord doWork(StreamRecord arg, int priority) throws Exception {
        StreamRecord res = arg;//return the arg that was kicked off under the same conditions the arg no longer exists

        try {
            client.deleteStream(arg.getStreamId());
        } catch (SyncException se) {
            res = null;
            reportError(new TaskError(this, arg, se.getMessage(), se));
        }

        // res is null only after a server failure, so the stream is marked deleted locally only
        // after the server delete succeeded.
        if (res != null) {
            try {
                persistence.markStreamDeleted(arg, new Date());
            } catch (LayerException le) {
                res = null;
                reportError(new TaskError(this, arg, le.getMessage(), le));
            }
        }

        return res;
    }
}
