/*
 * Sends locally changed stream metadata to the server, one PatchStreamMetadataTask per stream.
 * executeTasks reads dirty keyed values from persistence and groups them by the stream whose id
 * each value carries. It drops groups for streams persistence cannot find, or whose member ids do
 * not include userId, and queues a task for each remaining group. A versioned stream's task
 * receives the stream version minus SyncMaster.VERSION_OFFSET; an unversioned one receives null.
 * With nothing to send it sets status 3 and returns false; otherwise it processes each task in
 * state 1.
 */
package com.calroto.sdk.internal.syncrecon.sync.taskmaster;

import com.calroto.async.task.RunnableTask;
import com.calroto.async.threads.ThreadManager;
import com.calroto.sdk.internal.messaging.models.RemoteKeyedValueImpl;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.syncrecon.sync.task.PatchStreamMetadataTask;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncConnection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PatchStreamMetadataTaskMaster extends PriorityTaskMaster {
    private final SyncMaster.Persistence persistence;
    /**
     * Used to patch only streams which this user belongs to
     */
    private final String userId;
    private final SyncConnection transport;

    public PatchStreamMetadataTaskMaster(ThreadManager threadManager, String userId, SyncMaster.Persistence persistence, SyncConnection transport, int threadPriority) {
        super(threadManager, threadPriority);
        this.userId = userId;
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
        List<RemoteKeyedValueImpl> metadata = persistence.getDirtyStreamMetadata();

        // Returning here avoids any stream lookups when nothing is dirty.
        if (metadata.isEmpty()) {
            setStatus(3);
            return false;
        }

        // Group metadata by stream
        Map<StreamRecord, List<RemoteKeyedValueImpl>> metadataByStream = new HashMap<>();
        // Caches lookups so persistence.getStream runs once for each distinct id that resolves; an
        // id that resolves to null is looked up again for each of its values.
        Map<Long, StreamRecord> streamsById = new HashMap<>();
        for (RemoteKeyedValueImpl kv : metadata) {
            Long streamId = kv.getObjectId();
            StreamRecord stream = streamsById.get(streamId);
            if (stream == null) {
                stream = persistence.getStream(streamId);
                if (stream == null) {
                    // Skip metadata whose stream is not known
                    continue;
                }
                streamsById.put(streamId, stream);
            }
            // Each id resolves to one cached record object, so all values with the same object id
            // end up in one list.
            List<RemoteKeyedValueImpl> streamMetadata = metadataByStream.get(stream);
            if (streamMetadata == null) {
                streamMetadata = new LinkedList<>();
                metadataByStream.put(stream, streamMetadata);
            }
            streamMetadata.add(kv);
        }

        // Create PatchStreamMetadataTask instances
        for (Map.Entry<StreamRecord, List<RemoteKeyedValueImpl>> entry : metadataByStream.entrySet()) {
            StreamRecord stream = entry.getKey();
            // A stream with null memberIds is skipped just like one that lacks the user, so its
            // dirty values are not patched in this run.
            if (stream.memberIds == null || !stream.memberIds.contains(userId)) {
                // Only patch streams this user belongs to
                continue;
            }

            Long atVersion = null;
            if (stream.isVersioned()) {
                // Example: a versioned stream at version v gives the task v - VERSION_OFFSET; an
                // unversioned stream leaves atVersion null.
                atVersion = stream.version - SyncMaster.VERSION_OFFSET;
            }
            PatchStreamMetadataTask task = new PatchStreamMetadataTask(entry.getKey(), entry.getValue(), atVersion, transport, persistence, abortThreadPriority);
            addTasks(task.prepare());
        }

        // Can be empty even when metadata was dirty, if every group was skipped for an unknown
        // stream or missing membership.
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
