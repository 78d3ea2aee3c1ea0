/*
 * Pushes locally changed stream metadata to the server as one patch, then mirrors the server's
 * reply into local storage. Local values with createdAt set become deleted keys in the request,
 * and the rest become key/value pairs. Without a sinceSeq the reply is reconciled as a full
 * snapshot; with one it is applied as a delta of set and deleted keys. The pushed values are then
 * stamped with the reply's seq and saved, and the stream's seq is updated. Any error is reported
 * and returns null.
 */
package com.calroto.sdk.internal.syncrecon.sync.task;

import com.calroto.common.task.TaskError;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.messaging.models.RemoteKeyedValueImpl;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.utils.Metadata;
import com.calroto.transport.sync.RetryStrategy;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncClient;
import com.calroto.transport.sync.SyncException;
import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PatchStreamMetadataTask extends PriorityDependentTask<Void, StreamMetadata> {
    private final StreamRecord stream;
    private final Iterable<RemoteKeyedValueImpl> values;
    private final Long sinceSeq;
    private final SyncClient client;
    private final SyncMaster.Persistence persistence;

    public PatchStreamMetadataTask(StreamRecord stream, Iterable<RemoteKeyedValueImpl> values,
            Long sinceSeq, SyncClient client, SyncMaster.Persistence persistence, int priority) {
        super(null, priority);
        this.stream = stream;
        this.values = values;
        this.sinceSeq = sinceSeq;
        this.client = client;
        this.persistence = persistence;
    }

    @Override
    protected StreamMetadata doWork(Void arg, int priority) throws Exception {

        StreamMetadata syncMetadata = new StreamMetadata();

        // For example, values (k1, createdAt set) and (k2=v2, createdAt null) build deletedKeys
        // {k1} and values {k2=v2}. Either collection stays null when no value falls into it.
        for (RemoteKeyedValueImpl cv : values) {
            if (cv.getCreatedAt() != null) {
                String key = cv.getKeyName();
                if (syncMetadata.deletedKeys == null) {
                    syncMetadata.deletedKeys = new HashSet<String>();
                }
                syncMetadata.deletedKeys.add(key);
            } else {
                String key = cv.getKeyName();
                String value = cv.getKeyValue();
                if (syncMetadata.values == null) {
                    syncMetadata.values = new HashMap<String, String>();
                }
                syncMetadata.values.put(key, value);
            }
        }
        //Remote call
        StreamMetadata res;

        try {
            res = client.patchStreamMetadata(stream.getStreamId(), syncMetadata, sinceSeq);
        } catch (Exception e) {

            // Every exception is reported. Only a SyncException with the UNRECOVERABLE strategy
            // also removes the pending local values by local id; all others leave them stored.
            if (e instanceof SyncException) {
                SyncException se = (SyncException) e;
                RetryStrategy strategy = se.getRetryStrategy();
                if (strategy == RetryStrategy.UNRECOVERABLE) {
                    for (RemoteKeyedValueImpl cv : values) {//Drop values that are no longer needed
                        persistence.removeRemoteValue(cv.getLocalId());
                    }
                }
            }

            reportError(new TaskError(PatchStreamMetadataTask.this, arg, e.getMessage(), e));
            return null;
        }
        try {
            if (sinceSeq == null) {
                // persistLocalMetadata also handles a null reply, which deletes every local key.
                persistLocalMetadata(res);
            } else if (res != null) {
                // A null delta reply carries no changes, so nothing is applied and the seq stays.
                Long seq = res.seq;
                if (res.isSetValues()) {
                    saveMetadata(seq, res.values);
                }

                if (res.isSetDeletedKeys()) {
                    deleteMetadataKeys(seq, res.deletedKeys);
                }
            }

            // Values get the reply's seq only when there is a reply; after a null reply they are
            // saved unchanged.
            if (res != null) {
                for (RemoteKeyedValueImpl cv : values) {
                    cv.setSyncVersion(Long.valueOf(res.seq));
                }
            }

            // These saves come after the reply's entries, so for a key present in both, the pushed
            // value is written last.
            persistence.saveRemoteValues(values);

            if (res != null) {
                persistence.updateStreamSeq(stream.getStreamId(), Long.valueOf(res.seq));
            }

        } catch (LayerException e) {
            res = null;
            reportError(new TaskError(PatchStreamMetadataTask.this, arg, e.getMessage(), e));
        }

        return res;
    }

    /**
     * Full-snapshot reconciliation: builds the local key map, works out which keys the reply no
     * longer has, deletes them, then saves the reply's values, all using one seq.
     */
    private void persistLocalMetadata(StreamMetadata metaData) {
        Iterable<RemoteKeyedValueImpl> localValues = persistence.fetchRemoteValues(
                RemoteKeyedValueImpl.ObjectType.STREAM,
                stream.getDatabaseId(),
                RemoteKeyedValueImpl.KeyType.SYNCABLE_METADATA);
        Map<String, Metadata.Value> localMetadata = Metadata.fromRemoteValues(localValues);

        List<String> deletedKeys;
        Long seq;

        if (metaData == null) {
            deletedKeys = new LinkedList<String>();
            deletedKeys.addAll(localMetadata.keySet());
            // With no reply, the deletion date is the current time in milliseconds.
            seq = new Date().getTime();
        } else {
            Map<String, Metadata.Value> remoteMetadata = new HashMap<String, Metadata.Value>();
            // When the reply's seq is set, it versions every value and dates every deletion. For
            // example, seq 42 gives version 42 and a deletion date 42 ms past the epoch. Otherwise
            // the current time is used.
            seq = metaData.isSetSeq() ? metaData.seq : new Date().getTime();
            if (metaData.isSetValues() && metaData.values != null) {
                for (Map.Entry<String, String> entry : metaData.values.entrySet()) {
                    remoteMetadata.put(entry.getKey(), new Metadata.Value(entry.getValue(), seq));
                }
            }
            deletedKeys = Metadata.removedKeys(localMetadata, remoteMetadata);
        }

        if (!deletedKeys.isEmpty()) {
            deleteMetadataKeys(seq, deletedKeys);
        }

        if (metaData != null && metaData.isSetValues()) {
            saveMetadata(seq, metaData.values);
        }
    }

    /**
     * Creates one new remote keyed value per entry with createdAt null, which the request builder
     * above treats as a live value rather than a deletion, and saves them together.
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
        // Each key is deleted for this stream's database id, all with the same date derived from
        // seq.
        Date deletedDate = new Date(seq);
        for (String key : keys) {
            persistence.deleteRemoteValue(RemoteKeyedValueImpl.ObjectType.STREAM,
                    stream.getDatabaseId(), key, deletedDate);
        }
    }
}
