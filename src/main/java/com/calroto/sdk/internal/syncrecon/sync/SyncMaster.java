/*
 * Runs one sync pass on the thread manager and reports its final state to the callback. Each phase
 * is a TaskMaster that runPhase runs to its end before the next starts. Outbound phases come
 * first, then the stream list. From that list the pass works out, per locally known stream, where
 * to fetch metadata from and which event seqs are missing. The missing seqs are capped per stream
 * by the contract's concurrency value. Where the cap left seqs unfetched, the highest one left is
 * stored in the results status map as the upper bound for the next historic pass. A task error
 * that is a retryable challenge cancels the contract and ends the pass as ABORTED.
 */
package com.calroto.sdk.internal.syncrecon.sync;

import com.calroto.async.TaskMaster;
import com.calroto.async.task.RunnableTask;
import com.calroto.async.threads.ThreadManager;
import com.calroto.common.task.Task;
import com.calroto.common.task.TaskError;
import com.calroto.sdk.internal.messaging.models.RemoteKeyedValueImpl;
import com.calroto.sdk.internal.syncrecon.sync.taskmaster.GetEventsTaskMaster;
import com.calroto.sdk.internal.syncrecon.sync.taskmaster.GetStreamMetadataTaskMaster;
import com.calroto.sdk.internal.syncrecon.sync.taskmaster.GetStreamsTaskMaster;
import com.calroto.sdk.internal.syncrecon.sync.taskmaster.PatchStreamMetadataTaskMaster;
import com.calroto.sdk.internal.syncrecon.sync.taskmaster.PostEventsTaskMaster;
import com.calroto.sdk.internal.syncrecon.sync.taskmaster.PostStreamsTaskMaster;
import com.calroto.transport.sync.EventRecord;
import com.calroto.transport.sync.RetryStrategy;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncException;
import com.calroto.transport.sync.SyncTransport;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One pass of the sync against the server, phase after phase: post new and deleted streams, post
 * unposted events, patch changed metadata, then list the streams and fetch changed metadata and
 * missing events. Outbound goes first so the server's lists already hold local changes.
 */
public class SyncMaster {
    /**
     * A stream's local version is its metadata seq plus this offset, so 0 means never synced.
     */
    public static final long VERSION_OFFSET = 1L;

    /**
     * NEW until start, RUNNING from start, then COMPLETED or ABORTED as set by the sync thread or
     * by a rejected execute.
     */
    public enum State {
        NEW,
        RUNNING,
        COMPLETED,
        ABORTED;

        public final boolean isAborted() {
            return this == ABORTED;
        }
    }

    public interface Callback {
        void onFinished(SyncMaster syncMaster, State state);

        void onError(SyncMaster syncMaster, SyncError error);
    }

    public interface Contract {
        Persistence getSyncMasterPersistence();

        SyncTransport getTransport();

        /**
         * The authenticated user's id.
         */
        String getName();

        /**
         * How many missing events per stream one pass fetches, newest first; 0 for all.
         */
        AtomicInteger getConcurrency();

        AtomicInteger getRetryPriority();

        AtomicInteger getThreadPriority();

        AtomicBoolean getHistoricSyncRequested();

        /**
         * Set for a cold sync: all metadata is fetched again as full snapshots.
         */
        AtomicBoolean getResetRequired();

        /**
         * For a historic pass, per stream the highest seq still missing after the last pass.
         */
        AtomicReference<Map<UUID, Integer>> getStatusByUuid();

        boolean isCancelled();

        void cancel();
    }

    public interface Results {
        AtomicInteger getInboundCount();

        AtomicInteger getOutboundCount();

        AtomicInteger getHistoricCount();

        /**
         * Per stream the highest seq left unfetched by this pass, or -1 when none is left.
         */
        AtomicReference<Map<UUID, Integer>> getStatusByUuid();
    }

    public interface Persistence {
        List<StreamRecord> getAllStreams();

        StreamRecord getStream(Long databaseId);

        Iterable<StreamRecord> getDirtyStreamCreates();

        Iterable<StreamRecord> getDirtyStreamDeletes();

        void saveStreams(List<StreamRecord> streams);

        void removeStream(Long databaseId);

        void markStreamDeleted(StreamRecord stream, Date deletedAt);

        void markParticipantDeleted(StreamRecord stream, String participant, Date deletedAt);

        void updateStreamSeq(UUID streamId, Long seq);

        void clearEvents(UUID streamId);

        List<EventRecord> getUnpostedEvents();

        void saveEvent(EventRecord event);

        void saveEvents(Collection<EventRecord> events);

        void deleteEvent(Long databaseId);

        /**
         * The seqs from upTo down to 1 that no local event has, highest first.
         */
        List<Integer> getMissingSequences(Long streamDatabaseId, int upTo);

        Iterable<RemoteKeyedValueImpl> fetchRemoteValues(RemoteKeyedValueImpl.ObjectType objectType, Long objectId, RemoteKeyedValueImpl.KeyType keyType);

        List<RemoteKeyedValueImpl> getDirtyStreamMetadata();

        void saveRemoteValues(Iterable<RemoteKeyedValueImpl> values);

        void deleteRemoteValue(RemoteKeyedValueImpl.ObjectType objectType, Long objectId, String key, Date deletedAt);

        void removeRemoteValue(Long localId);
    }

    private final ThreadManager threadManager;
    private final Contract contract;
    private final Results results;
    /**
     * Volatile because it is written on the sync thread and read through getState from other
     * threads.
     */
    private volatile State state = State.NEW;
    /**
     * Must be set before start: both paths in start and every error report call it.
     */
    private Callback callback;

    public SyncMaster(ThreadManager threadManager, Contract contract, Results results) {
        this.threadManager = threadManager;
        this.contract = contract;
        this.results = results;
    }

    public final SyncMaster setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public final State getState() {
        return state;
    }

    /**
     * RUNNING is set before handing off, so getState already reads RUNNING when start returns.
     */
    public final void start() {
        state = State.RUNNING;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                State finalState;
                try {
                    finalState = sync();
                } catch (InterruptedException e) {
                    // An interrupt ends the pass as ABORTED without an onError report.
                    finalState = State.ABORTED;
                } catch (RuntimeException e) {
                    // Any other runtime failure is reported once through onError, then the pass
                    // ends as ABORTED.
                    callback.onError(SyncMaster.this, new SyncError(null, e, e.getMessage()));
                    finalState = State.ABORTED;
                }
                // The state is stored before onFinished, so a callback reading getState sees the
                // final state.
                state = finalState;
                callback.onFinished(SyncMaster.this, finalState);
            }
        };
        try {
            threadManager.execute(run);
        } catch (RejectedExecutionException e) {
            // The session was closed (sign-out) and shut the sync executor down: nothing runs
            state = State.ABORTED;
            callback.onFinished(this, State.ABORTED);
        }
    }

    private State sync() throws InterruptedException {
        Persistence persistence = contract.getSyncMasterPersistence();
        SyncTransport transport = contract.getTransport();
        String userId = contract.getName();
        int priority = contract.getThreadPriority().get();

        // The phases short-circuit: the first one that returns false skips the rest, and the pass
        // is ABORTED.
        if (!runPhase(new PostStreamsTaskMaster(threadManager, persistence, transport, priority))
                || !runPhase(new PostEventsTaskMaster(threadManager, persistence, transport, priority))
                || !runPhase(new PatchStreamMetadataTaskMaster(threadManager, userId, persistence, transport, priority))) {
            return State.ABORTED;
        }

        GetStreamsTaskMaster streamsMaster = new GetStreamsTaskMaster(userId, threadManager, persistence, transport, priority);
        if (!runPhase(streamsMaster)) return State.ABORTED;
        List<StreamRecord> streams = streamsMaster.getStreams();
        // With no stream list there is nothing to compare, so the pass ends as COMPLETED without
        // fetching metadata or events.
        if (streams == null) return State.COMPLETED;

        // getAndSet clears the flag as it is read, so only this pass fetches full snapshots, even
        // if it later aborts.
        boolean reset = contract.getResetRequired().getAndSet(false);
        // Only read, not cleared, so the historic flag stays as set for later passes.
        boolean historic = contract.getHistoricSyncRequested().get();
        Map<UUID, Integer> previousStatus = contract.getStatusByUuid().get();
        int limit = contract.getConcurrency().get();
        Map<StreamRecord, Long> metadataVersions = new HashMap<>();
        Map<UUID, List<Integer>> eventIndexes = new HashMap<>();
        Map<UUID, Integer> status = new HashMap<>();
        int left = 0;
        for (StreamRecord remote : streams) {
            StreamRecord local = persistence.getStream(remote.getDatabaseId());
            // Streams from the server with no local row are skipped entirely.
            if (local == null) continue;
            UUID streamId = local.getStreamId();
            if (reset || local.version != remote.version) {
                // Null asks for a full snapshot when a reset is required or the local stream is
                // not versioned. Otherwise the fetch starts from the local metadata seq: local
                // version 6 and remote version 9 give seq 5.
                metadataVersions.put(local, reset || !local.isVersioned() ? null : local.version - VERSION_OFFSET);
            }
            Integer from = previousStatus == null ? null : previousStatus.get(streamId);
            // The upper bound is the stream's seq left from the previous pass, if any, or else the
            // remote seq. A previous value of -1 is below 1, so nothing is missing for that
            // stream.
            List<Integer> missing = persistence.getMissingSequences(local.getDatabaseId(), from == null ? remote.seq : from);
            // With limit 3 and missing [10, 9, 7, 5, 2], the status becomes 5, left grows by 2,
            // and only [10, 9, 7] is fetched; the next historic pass then starts from 5. A limit
            // of 0, or a list that fits, records -1.
            if (limit > 0 && missing.size() > limit) {
                status.put(streamId, missing.get(limit));
                left += missing.size() - limit;
                missing = missing.subList(0, limit);
            } else {
                status.put(streamId, -1);
            }
            // Streams with nothing missing get no entry, so the events phase has no work for them.
            if (!missing.isEmpty()) {
                eventIndexes.put(streamId, missing);
            }
        }
        (historic ? results.getHistoricCount() : results.getInboundCount()).addAndGet(left);
        // The whole map is replaced on the results, before the fetch phases run, so it stays set
        // even if they abort.
        results.getStatusByUuid().set(status);

        // Metadata is fetched before events; a false from the metadata phase skips the events
        // phase.
        if (!runPhase(new GetStreamMetadataTaskMaster(threadManager, persistence, transport, metadataVersions, priority))
                || !runPhase(new GetEventsTaskMaster(threadManager, persistence, transport, eventIndexes, priority))) {
            return State.ABORTED;
        }
        return State.COMPLETED;
    }

    /**
     * Runs one task master to its end and reports its tasks' errors. A challenge means the session
     * is gone, so the pass stops there; false when it stopped or was cancelled.
     */
    private boolean runPhase(TaskMaster master) throws InterruptedException {
        if (contract.isCancelled()) return false;
        if (master.run()) {
            master.await();
        }
        boolean challenged = false;
        for (RunnableTask task : master.getTasks()) {
            if (task.getException() != null) {
                callback.onError(this, new SyncError(null, task.getException(), task.getException().getMessage()));
            }
            // Each task is cast to Task to read its errors, so a task master here must hold only
            // Task instances.
            for (TaskError error : ((Task<?, ?>) task).getErrors()) {
                callback.onError(this, new SyncError(error.getArg(), error.getCause(), error.getMessage()));
                // The OR keeps the loop going, so every error is still reported after a challenge
                // has been found.
                challenged |= error.getCause() instanceof SyncException
                        && ((SyncException) error.getCause()).getRetryStrategy() == RetryStrategy.RETRYABLE_CHALLENGE;
            }
        }
        if (challenged) {
            contract.cancel();
            return false;
        }
        return !contract.isCancelled();
    }
}
