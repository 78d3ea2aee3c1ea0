/*
 * Posts a batch of events to the server at once through asynchronous callbacks and waits until
 * every post has finished. On success, the server's sequence, sync version and replacement stream
 * id are copied onto the local event. The event is then stored if it is not yet posted, and added
 * to the result. On an UNRECOVERABLE error the local event is deleted, and every failure is
 * reported as a task error. The result lists only events whose success handling completed, and may
 * be empty.
 */
package com.calroto.sdk.internal.syncrecon.sync.task;

import com.calroto.common.task.TaskError;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.utils.Logging;
import com.calroto.transport.sync.EventRecord;
import com.calroto.transport.sync.SyncClient;
import com.calroto.transport.sync.SyncException;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PostEventsTask extends PriorityDependentTask<List<EventRecord>, Iterable<EventRecord>> {
    private final SyncClient client;
    private final SyncMaster.Persistence persistence;

    public PostEventsTask(SyncClient client, SyncMaster.Persistence persistence,
            List<EventRecord> events, int priority) {
        super(events, priority);
        this.client = client;
        this.persistence = persistence;
    }

    @Override
    protected Iterable<EventRecord> doWork(List<EventRecord> events, int priority) throws Exception {
        final List<EventRecord> savedEvents = new LinkedList<EventRecord>();

        // One count per event. Each event counts down once, on success, on error or when the post
        // call itself throws, so await returns after all of them have finished.
        final CountDownLatch countDownLatch = new CountDownLatch(events.size());

        for (EventRecord event : events) {
            final EventRecord finalEvent = event;
            SyncClient.Callback<EventRecord> callback = new SyncClient.Callback<EventRecord>() {
                @Override
                public void onSuccess(EventRecord result) {
                    try {
                        if (result.hasSequence()) {
                            finalEvent.setSequence(result.sequence);
                        }

                        if (result.hasSyncVersion()) {
                            finalEvent.syncVersion = result.syncVersion;
                        }

                        // The server can supply a new stream id, which replaces the event's own
                        // before it is saved.
                        if (result.hasStreamIdBufferUpdate()) {
                            finalEvent.setStreamId(result.streamIdBufferUpdate);
                        }

                        // Persistence may be null, and events already flagged as posted are not
                        // stored again here.
                        if (persistence != null && !finalEvent.posted) {
                            persistence.saveEvent(finalEvent);
                            persistence.saveEvents(Arrays.asList(finalEvent));
                        }
                        // An event joins the result only if the store calls above did not throw.
                        savedEvents.add(finalEvent);
                    } catch (LayerException le) {
                        reportError(new TaskError(PostEventsTask.this, finalEvent, le.getMessage(), le));
                    } finally {
                        countDownLatch.countDown();
                    }
                }

                @Override
                public void onError(SyncException se) {
                    try {

                        switch (se.getRetryStrategy()) {
                            case UNRECOVERABLE:
                                if (persistence != null) {
                                    try {
                                        // A failed local delete is only logged, so the server
                                        // error is still reported below.
                                        persistence.deleteEvent(finalEvent.getDatabaseId());
                                    } catch (Exception e) {
                                        Logging.logException(e);
                                    }
                                }
                                reportError(new TaskError(PostEventsTask.this, finalEvent, se.getMessage(), se));
                                break;
                            // Retryable strategies keep the local event and only report the error.
                            case RETRYABLE_CHALLENGE:
                            case RETRYABLE_RECERTIFIABLE:
                            case RETRYABLE_UNKNOWN:
                                reportError(new TaskError(PostEventsTask.this, finalEvent, se.getMessage(), se));
                                break;
                        }
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            };
            try {
                client.postEvent(event.getStreamId(), event, callback);
            } catch (Exception e) {
                // A call that throws never reaches the callback, so the latch is counted down here
                // instead.
                Logging.logException(e);
                reportError(new TaskError(PostEventsTask.this, finalEvent, e.getMessage(), e));
                countDownLatch.countDown();
            }
        }
        countDownLatch.await();
        return savedEvents;
    }
}
