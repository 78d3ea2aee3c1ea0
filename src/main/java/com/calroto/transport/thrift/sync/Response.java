package com.calroto.transport.thrift.sync;

import java.util.Set;

/**
 * The body of every sync reply; only the fields the request asked for are set.
 */
public class Response {
    /**
     * Null unless the reply failed; the other fields are set only as the request asked.
     */
    public Error error;
    public Event event;
    public Stream stream;
    public Set<Stream> streams;
    public StreamMetadata streamMetadata;
    public Set<Content> contents;
}
