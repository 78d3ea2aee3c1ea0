/*
 * Declares the server calls for streams, their events and metadata, and the user's block list.
 * Most methods return a result or throw SyncException. getEvents and postEvent report through a
 * Callback instead.
 */
package com.calroto.transport.sync;

import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The sync and policy calls on the messaging server. Callback methods are answered before the
 * call returns.
 */
public interface SyncClient {
    interface Callback<T> {
        void onSuccess(T result);

        void onError(SyncException e);
    }

    List<StreamRecord> getStreams() throws SyncException;

    StreamRecord createStream(StreamRecord stream) throws SyncException;

    void deleteStream(UUID streamId) throws SyncException;

    /**
     * seq selects the event within the stream; the outcome goes to callback rather than being
     * thrown.
     */
    void getEvents(UUID streamId, Integer seq, Callback<EventRecord> callback);

    void postEvent(UUID streamId, EventRecord event, Callback<EventRecord> callback);

    /**
     * In SyncTransport, a null sinceSeq leaves out the since filter from the request.
     */
    StreamMetadata getStreamMetadata(UUID streamId, Long sinceSeq) throws SyncException;

    StreamMetadata patchStreamMetadata(UUID streamId, StreamMetadata metadata, Long sinceSeq) throws SyncException;

    /**
     * Maps each blocked user id to a date from the policy reply.
     */
    Map<String, Date> getBlockedUsers() throws SyncException;

    void blockUser(String userId) throws SyncException;

    void unblockUser(String userId) throws SyncException;
}
