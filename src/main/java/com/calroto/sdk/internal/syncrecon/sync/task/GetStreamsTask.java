/*
 * Reconciles the local stream table with the server's full stream list. A remote stream whose id
 * is not stored locally is saved as new; otherwise it is merged into the matching local record.
 * Local streams whose id does not appear remotely are marked deleted. A fetch error returns null.
 * A LayerException during reconciliation is reported and also returns null, possibly after some
 * streams were already written.
 */
package com.calroto.sdk.internal.syncrecon.sync.task;

import com.calroto.common.task.TaskError;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncClient;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GetStreamsTask extends PriorityDependentTask<Void, List<StreamRecord>> {

    private final String userId;
    private final SyncClient client;
    private final SyncMaster.Persistence persistence;

    public GetStreamsTask(String userId, SyncClient client, SyncMaster.Persistence persistence,
            int priority) {
        super(null, priority);
        this.userId = userId;
        this.client = client;
        this.persistence = persistence;
    }

    @Override
    protected List<StreamRecord> doWork(Void arg, int priority) throws Exception {

        List<StreamRecord> streams;
        try {
            streams = client.getStreams();
        } catch (Exception e) {
            reportError(new TaskError(GetStreamsTask.this, arg, e.getMessage(), e));
            return null;
        }
        try {
            List<StreamRecord> localStreams = persistence.getAllStreams();

            // Local streams without a stream id stay out of this lookup map, so no remote stream
            // can match them.
            Map<UUID, StreamRecord> localStreamMap = new HashMap<UUID, StreamRecord>();
            for (StreamRecord stream : localStreams) {
                if (stream.getStreamId() != null) {
                    localStreamMap.put(stream.getStreamId(), stream);
                }
            }

            Map<UUID, StreamRecord> remoteStreamMap = new HashMap<UUID, StreamRecord>();
            for (StreamRecord stream : streams) {

                // Every remote id is recorded here, so the deletion pass below spares that stream.
                remoteStreamMap.put(stream.getStreamId(), stream);

                StreamRecord localStream = localStreamMap.get(stream.getStreamId());

                // Filtered streams that carry a participant set get the current user id added. All
                // other streams have their participants replaced with an empty set before being
                // saved or merged.
                if (stream.isFiltered() && stream.participants != null) {
                    String currentUserId = userId;
                    if (stream.participants == null) {
                        stream.participants = new HashSet<String>();
                    }
                    stream.participants.add(currentUserId);

                    if (localStream == null) {
                        saveNewStream(stream);
                    } else {
                        mergeStream(localStream, stream);
                    }
                } else {
                    stream.participants = new HashSet<String>();
                    if (localStream == null) { //If stream does not exist locally
                        saveNewStream(stream);
                    } else { //Stream exists locally
                        mergeStream(localStream, stream);
                    }
                }
            }

            // Any local streams not in the remote values will be deleted
            for (StreamRecord localStream : localStreams) {
                // For example, local ids {A, B} with remote ids {A} mark only B deleted, dated
                // now.
                if (!remoteStreamMap.containsKey(localStream.getStreamId())) {
                    persistence.markStreamDeleted(localStream, new Date());
                }
            }
        } catch (LayerException e) {
            reportError(new TaskError(GetStreamsTask.this, arg, e.getMessage(), e));
            streams = null;
        }

        return streams;
    }

    private void saveNewStream(StreamRecord stream) {
        persistence.saveStreams(Arrays.asList(stream));
    }

    private void mergeStream(StreamRecord localRecord, StreamRecord remoteRecord) {
        // The remote record takes the local database id, so saving it is tied to the existing
        // local row.
        remoteRecord.setDatabaseId(localRecord.getDatabaseId());
        boolean dirty = false;

        // A different sync version clears the stream's stored events and forces a save.
        if (remoteRecord.syncVersion != localRecord.syncVersion) {
            persistence.clearEvents(remoteRecord.getStreamId());
            dirty = true;
        }

        if (remoteRecord.getMetadata() != null
                && !remoteRecord.getMetadata().equals(localRecord.getMetadata())) {
            dirty = true;
        }

        Set<String> newParticipants = new HashSet<String>();
        // Any remote participant missing from the local record marks the record dirty.
        for (String participant : remoteRecord.participants) { //Remote Participants
            if (!localRecord.participants.contains(participant)) { //Local record is missing a remote participant
                newParticipants.add(participant);
                dirty = true;
            }
        }

        Date deletedAt = new Date();
        // Local participants missing remotely are marked deleted, all with one shared timestamp,
        // and also mark the record dirty.
        for (String participant : localRecord.participants) { //Local Participants
            if (!remoteRecord.participants.contains(participant)) { //Participant is no longer in the remote stream
                persistence.markParticipantDeleted(localRecord, participant, deletedAt);
                dirty = true;
            }
        }

        // The record is saved only when something differed, so an unchanged stream causes no
        // write.
        if (dirty) {
            persistence.saveStreams(Arrays.asList(remoteRecord));
        }
    }
}
