/*
 * Fills a local store with two streams and one event, then gives GetStreamsTask a SyncClient proxy
 * that returns a fixed server list. The task is run once, and the store is read back to check
 * which streams were updated, deleted and created.
 */
package com.calroto.sdk.internal.syncrecon.sync.task;

import static org.junit.Assert.assertEquals;

import android.os.Process;

import com.calroto.sdk.internal.persistence.SyncPersistence;
import com.calroto.transport.sync.EventRecord;
import com.calroto.transport.sync.StreamRecord;
import com.calroto.transport.sync.SyncClient;
import com.calroto.transport.thrift.sync.EventType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GetStreamsTask reconciles the server's stream list with the local streams.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamReconciliationTest {

    /**
     * Builds a stream with the given id, sync version and members; repeated names collapse into
     * one set entry.
     */
    private static StreamRecord stream(UUID id, int syncVersion, String... members) {
        StreamRecord stream = new StreamRecord();
        stream.setStreamId(id);
        stream.syncVersion = syncVersion;
        stream.memberIds = new HashSet<>(Arrays.asList(members));
        return stream;
    }

    @Test
    public void serverListAddsMergesAndDeletesLocalStreams() {
        UUID kept = UUID.randomUUID();
        UUID gone = UUID.randomUUID();
        UUID added = UUID.randomUUID();
        SyncPersistence persistence = new SyncPersistence(RuntimeEnvironment.getApplication(), null);
        // Locally, kept is at version 1 with me and ann, and gone is at version 1 with only me.
        persistence.saveStreams(Arrays.asList(stream(kept, 1, "me", "ann"), stream(gone, 1, "me")));
        EventRecord event = new EventRecord();
        event.setStreamId(kept);
        // One MESSAGE event at sequence 1 on kept, so that dropping it shows up as a missing
        // sequence at the end.
        event.sequence = 1;
        event.type = EventType.MESSAGE;
        persistence.saveEvents(Collections.singletonList(event));

        // On the server, kept is at version 2 without ann, gone is absent and added is new with
        // bo.
        final List<StreamRecord> remote = Arrays.asList(stream(kept, 2, "me"), stream(added, 1, "me", "bo"));
        // The proxy answers every method call with the remote list, whatever method the task
        // calls.
        SyncClient client = (SyncClient) Proxy.newProxyInstance(SyncClient.class.getClassLoader(), new Class<?>[]{SyncClient.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return remote;
                    }
                });
        GetStreamsTask task = new GetStreamsTask("me", client, persistence, Process.THREAD_PRIORITY_BACKGROUND);
        // prepare and run execute on this thread, so the task has finished before the assertions.
        task.prepare().run();

        assertEquals(3, task.getState());
        assertEquals(Collections.emptyList(), task.getErrors());
        Map<UUID, StreamRecord> local = new HashMap<>();
        for (StreamRecord stream : persistence.getAllStreams()) {
            local.put(stream.getStreamId(), stream);
        }
        // gone is deleted because the server's list lacks it, and added is created from it.
        assertEquals(new HashSet<>(Arrays.asList(kept, added)), local.keySet());
        assertEquals(2, local.get(kept).syncVersion);
        assertEquals(Collections.singleton("me"), local.get(kept).memberIds);
        assertEquals(new HashSet<>(Arrays.asList("me", "bo")), local.get(added).memberIds);
        // A new sync version drops the stream's events, so they are fetched again
        assertEquals(Collections.singletonList(1), persistence.getMissingSequences(local.get(kept).getDatabaseId(), 1));
    }
}
