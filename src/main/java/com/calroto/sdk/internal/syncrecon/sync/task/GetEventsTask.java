/*
 * Fetches events for many stream/sequence pairs at once through asynchronous client callbacks,
 * waits for all of them, then saves the fetched events in one batch. Each successful callback sets
 * the stream id, fills in a part index of 0 and the requested sequence where the event lacks them,
 * and adds the event to a shared concurrent queue. A failure for one pair is reported with an
 * ErroredArg naming that pair and does not stop the others. The result is the queue of fetched
 * events, or null if the batch save fails.
 */
package com.calroto.sdk.internal.syncrecon.sync.task;

import com.calroto.common.task.TaskError;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.transport.sync.EventRecord;
import com.calroto.transport.sync.SyncClient;
import com.calroto.transport.sync.SyncException;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class GetEventsTask extends PriorityDependentTask<GetEventsTask.Arg, Iterable<EventRecord>> {
    private final SyncClient client;
    private final SyncMaster.Persistence persistence;

    public GetEventsTask(SyncClient client, SyncMaster.Persistence persistence, int priority,
            Arg arg) {
        super(arg, priority);
        this.client = client;
        this.persistence = persistence;
    }

    @Override
    protected Iterable<EventRecord> doWork(Arg arg, int priority) throws Exception {

        final int count = arg.getCount();
        final Map<UUID, List<Integer>> streamSeqs = arg.getStreamSeqs();

        // The latch is sized by arg.getCount(). Each requested seq counts it down once, on
        // success, on error or when the call throws, so await returns after that many requests
        // have finished.
        final CountDownLatch countDownLatch = new CountDownLatch(count);
        ConcurrentLinkedQueue<EventRecord> eventQueue = new ConcurrentLinkedQueue<EventRecord>();

        for (final Map.Entry<UUID, List<Integer>> entry : streamSeqs.entrySet()) {
            final UUID streamId = entry.getKey();
            for (final Integer seq : entry.getValue()) {
                // Callbacks may run on other threads, hence the concurrent queue. resultQueue is a
                // final alias so the anonymous class can capture it, because eventQueue is
                // reassigned further down.
                final ConcurrentLinkedQueue<EventRecord> resultQueue = eventQueue;
                final SyncClient.Callback<EventRecord> callback = new SyncClient.Callback<EventRecord>() {
                    @Override
                    public void onSuccess(EventRecord eventRecord) {

                        try {
                            eventRecord.setStreamId(streamId);

                            if (!eventRecord.hasPartIndex()) {
                                eventRecord.setPartIndex(0);
                            }

                            if (!eventRecord.hasSequence()) {
                                eventRecord.setSequence(seq);
                            }

                            resultQueue.add(eventRecord);
                        } finally {
                            countDownLatch.countDown();
                        }
                    }

                    @Override
                    public void onError(SyncException se) {
                        try {
                            reportError(new TaskError(GetEventsTask.this, new ErroredArg(streamId, seq), se.getMessage(), se));
                        } finally {
                            countDownLatch.countDown();
                        }
                    }
                };
                try {
                    client.getEvents(streamId, seq, callback);
                } catch (Exception e) {
                    reportError(new TaskError(GetEventsTask.this, new ErroredArg(streamId, seq), e.getMessage(), e));
                    countDownLatch.countDown();
                }
            }
        }
        countDownLatch.await();

        try {
            persistence.saveEvents(eventQueue);
        } catch (LayerException e) {
            // A batch save failure belongs to no single pair, so the error carries a null
            // argument.
            reportError(new TaskError(GetEventsTask.this, null, e.getMessage(), e));
            eventQueue = null;
        }

        return eventQueue;
    }

    /**
     * Names the single stream id and sequence whose fetch failed; it serves as the argument of
     * that pair's TaskError.
     */
    public static final class ErroredArg {
        private final UUID streamId;
        private final Integer seq;

        public ErroredArg(UUID streamId, Integer seq) {
            this.streamId = streamId;
            this.seq = seq;
        }
    }

    public static final class Arg {
        private final int count;
        private final Map<UUID, List<Integer>> streamSeqs;

        public Arg(int count, Map<UUID, List<Integer>> streamSeqs) {
            this.count = count;
            this.streamSeqs = streamSeqs;
        }

        public Map<UUID, List<Integer>> getStreamSeqs() {
            return streamSeqs;
        }

        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            return "Arg{" +
                    "mStreamSeqs=" + streamSeqs +
                    '}';
        }
    }
}
