/*
 * Flattens a sync or policy service response into one holder, wrapping events and streams in the
 * local record types and converting policy timestamps to Date. Each factory fills only its own
 * fields. A sync result therefore has null timestamps, and a policy result has null event, stream,
 * streams, metadata and contents. Fields are set only by the two factories.
 */
package com.calroto.transport.sync;

import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Response;
import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SyncResponse {
    private ErrorInfo error;
    private EventRecord event;
    private StreamRecord stream;
    private List<StreamRecord> streams;
    private StreamMetadata metadata;
    private Map<String, Date> timestamps;
    private Set<Content> contents;

    public final ErrorInfo getError() {
        return this.error;
    }

    public final EventRecord getEvent() {
        return this.event;
    }

    public final StreamRecord getStream() {
        return this.stream;
    }

    public final List<StreamRecord> getStreams() {
        return this.streams;
    }

    public final StreamMetadata getMetadata() {
        return this.metadata;
    }

    public final Map<String, Date> getTimestamps() {
        return this.timestamps;
    }

    public final Set<Content> getContents() {
        return this.contents;
    }

    public static SyncResponse fromSyncResponse(Response response) {
        SyncResponse result = new SyncResponse();
        // fromSyncError returns null for a null error, so no check is needed here.
        result.error = ErrorInfo.fromSyncError(response.error);
        result.event = response.event == null ? null : new EventRecord(response.event);
        result.stream = response.stream == null ? null : new StreamRecord(response.stream);
        // Copies the set into a list in the set's iteration order, wrapping each Stream. A null
        // set stays null rather than becoming an empty list.
        if (response.streams != null) {
            Set<Stream> streamResponses = response.streams;
            List<StreamRecord> list = new ArrayList<>();
            Iterator<Stream> i = streamResponses.iterator();
            while (i.hasNext()) {
                list.add(new StreamRecord(i.next()));
            }
            result.streams = list;
        } else {
            result.streams = null;
        }
        // Metadata and contents are assigned by reference, so later changes to the response's set
        // show through getContents.
        result.metadata = response.streamMetadata;
        result.contents = response.contents;
        return result;
    }

    public static SyncResponse fromPolicyResponse(com.calroto.transport.thrift.policy.Response response) {
        Map<String, Date> timestamps;
        SyncResponse result = new SyncResponse();
        result.error = response.error == null ? null : ErrorInfo.fromPolicyError(response.error);
        if (response.timestamps != null) {
            Map<String, Long> timestampsResponse = response.timestamps;
            timestamps = new HashMap<>();
            Iterator<String> i = timestampsResponse.keySet().iterator();
            while (i.hasNext()) {
                String key = i.next();
                // Each value is read as milliseconds since the epoch; for example 1500 becomes a
                // Date 1.5 seconds past it. A null value throws NullPointerException on
                // longValue().
                timestamps.put(key, new Date(timestampsResponse.get(key).longValue()));
            }
        } else {
            timestamps = null;
        }
        result.timestamps = timestamps;
        return result;
    }
}
