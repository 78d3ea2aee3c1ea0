/*
 * Creates a stream on the sync server from a locally stored record and saves the record the server
 * returns under the same local database id. A server failure is reported as a task error, and an
 * UNRECOVERABLE one also removes the local stream. A failed local save is also reported, and
 * either failure path returns null.
 */
package com.calroto.sdk.internal.syncrecon.sync.task;

import com.calroto.common.task.TaskError;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncClient;
import com.calroto.transport.sync.SyncException;

import java.util.Arrays;

public class CreateStreamTask extends PriorityDependentTask<StreamRecord, StreamRecord> {
    private final SyncClient client;
    private final SyncMaster.Persistence persistence;

    public CreateStreamTask(SyncClient client, SyncMaster.Persistence persistence,
            StreamRecord streamRecord, int priority) {
        super(streamRecord, priority);
        this.client = client;
        this.persistence = persistence;
    }

    @Override
    protected StreamRecord doWork(StreamRecord streamRecord, int priority) throws Exception {
        StreamRecord asyncStream = null;

        try {
            asyncStream = client.createStream(streamRecord);
        } catch (SyncException se) {
            // Only UNRECOVERABLE removes the local stream by its database id; the retryable
            // strategies leave it in storage.
            switch (se.getRetryStrategy()) {
                case UNRECOVERABLE:
                    persistence.removeStream(streamRecord.getDatabaseId());
                    break;
                case RETRYABLE_CHALLENGE: //DO Nothing
                case RETRYABLE_RECERTIFIABLE: //DO Nothing
                case RETRYABLE_UNKNOWN: //DO Nothing
                default:
                    break;
            }

            reportError(new TaskError(this, streamRecord, se.getMessage(), se));
        }

        // After any SyncException asyncStream is still null, so nothing is saved and null is
        // returned.
        if (asyncStream != null) {
            // Copying the local database id ties the server's record to the existing local row
            // before it is saved.
            asyncStream.setDatabaseId(streamRecord.getDatabaseId());

            try {
                persistence.saveStreams(Arrays.asList(asyncStream));
            } catch (LayerException le) {
                reportError(new TaskError(this, streamRecord, le.getMessage(), le));
                asyncStream = null; //clear in-memory object if the database can't be updated
            }
        }

        return asyncStream;
    }
}
