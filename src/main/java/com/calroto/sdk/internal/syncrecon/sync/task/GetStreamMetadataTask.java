/*
 * Downloads a stream's syncable metadata from the server and mirrors it into the stream's locally
 * stored remote keyed values. With no sinceSeq it reconciles a full snapshot: local keys absent
 * remotely are deleted and the remote values are saved. With a sinceSeq it applies the server's
 * delta of set and deleted keys. After a non-null reply the stream's stored seq is updated to the
 * reply's seq. A fetch error or a storage LayerException is reported and returns null.
 */
package com.calroto.sdk.internal.syncrecon.sync.task;

import com.calroto.common.task.TaskError;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.messaging.models.RemoteKeyedValueImpl;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.utils.Metadata;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncClient;
import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GetStreamMetadataTask extends PriorityDependentTask<Void, StreamMetadata> {

    private final StreamRecord stream;
    private final Long sinceSeq;
    private final SyncClient client;
    private final SyncMaster.Persistence persistence;

    public GetStreamMetadataTask(StreamRecord stream, Long sinceSeq, SyncClient client,
            SyncMaster.Persistence persistence, int priority) {
        super(null, priority);

        this.stream = stream;
        this.sinceSeq = sinceSeq;
        this.client = client;
        this.persistence = persistence;
    }

    @Override
    protected StreamMetadata doWork(Void arg, int priority) throws Exception {
        StreamMetadata metadata;
        try {
            // Any exception from the fetch, not only a SyncException, ends the task before local
            // storage is touched.
            metadata = client.getStreamMetadata(stream.getStreamId(), sinceSeq);

        } catch (Exception e) {
            reportError(new TaskError(GetStreamMetadataTask.this, arg, e.getMessage(), e));
            return null;
        }
        try {
            if (sinceSeq == null) {
                Iterable<RemoteKeyedValueImpl> localValues = persistence.fetchRemoteValues(
                        RemoteKeyedValueImpl.ObjectType.STREAM,
                        stream.getDatabaseId(),
                        RemoteKeyedValueImpl.KeyType.SYNCABLE_METADATA);
                Map<String, Metadata.Value> localMetadata = Metadata.fromRemoteValues(localValues);

                List<String> deletedKeys;
                Long seq;

                // A null snapshot counts as no remote metadata, so every local key is deleted,
                // dated with the current time in milliseconds.
                if (metadata == null) {
                    deletedKeys = new LinkedList<String>();
                    deletedKeys.addAll(localMetadata.keySet());
                    seq = new Date().getTime();
                } else {
                    Map<String, Metadata.Value> remoteMetadata = new HashMap<String, Metadata.Value>();
                    // When the reply's seq is set, it becomes both the version of each remote
                    // value and the deletion date; otherwise the current time is used.
                    seq = metadata.isSetSeq() ? metadata.seq : new Date().getTime();
                    if (metadata.isSetValues() && metadata.values != null) {
                        for (Map.Entry<String, String> entry : metadata.values.entrySet()) {
                            remoteMetadata.put(entry.getKey(), new Metadata.Value(entry.getValue(), seq));
                        }
                    }
                    // removedKeys compares the local map with the remote map built above, and its
                    // result drives the deletions below.
                    deletedKeys = Metadata.removedKeys(localMetadata, remoteMetadata);
                }

                if (!deletedKeys.isEmpty()) {
                    deleteMetadataKeys(seq, deletedKeys);
                }

                if (metadata != null && metadata.isSetValues()) {
                    saveMetadata(seq, metadata.values);
                }
            } else if (metadata != null) {
                // A null delta reply carries no changes, so nothing is applied and the seq stays.
                Long seq = metadata.seq;
                if (metadata.isSetValues()) {
                    saveMetadata(seq, metadata.values);
                }

                if (metadata.isSetDeletedKeys()) {
                    deleteMetadataKeys(seq, metadata.deletedKeys);
                }

            }

            if (metadata != null) {
                // This runs only after every local write above succeeded, since a LayerException
                // jumps past it.
                persistence.updateStreamSeq(stream.getStreamId(), Long.valueOf(metadata.seq));
            }

        } catch (LayerException e) {
            metadata = null;
            reportError(new TaskError(GetStreamMetadataTask.this, arg, e.getMessage(), e));
        }

        return metadata;
    }

    /**
     * Builds one new remote keyed value per entry, versioned with seq and with createdAt null, and
     * saves them all in one batch call.
     */
    private void saveMetadata(Long seq, Map<String, String> entries) {
        List<RemoteKeyedValueImpl> cvsToCreate = new LinkedList<RemoteKeyedValueImpl>();
        for (Map.Entry<String, String> metaDataEntry : entries.entrySet()) {
            RemoteKeyedValueImpl cv = new RemoteKeyedValueImpl();
            cv.setObjectType(RemoteKeyedValueImpl.ObjectType.STREAM);
            cv.setObjectId(stream.getDatabaseId());
            cv.setKeyType(RemoteKeyedValueImpl.KeyType.SYNCABLE_METADATA);

            cv.setKeyName(metaDataEntry.getKey());
            cv.setKeyValue(metaDataEntry.getValue());
            cv.setSyncVersion(seq);
            cv.setCreatedAt(null);
            cvsToCreate.add(cv);
        }
        persistence.saveRemoteValues(cvsToCreate);
    }

    private void deleteMetadataKeys(Long seq, Iterable<String> keys) {
        // seq is read as milliseconds since the epoch, so seq 1000 gives a deletion date one
        // second past the epoch.
        Date deletedDate = new Date(seq);
        for (String key : keys) {
            persistence.deleteRemoteValue(RemoteKeyedValueImpl.ObjectType.STREAM,
                    stream.getDatabaseId(), key, deletedDate);
        }
    }
}
