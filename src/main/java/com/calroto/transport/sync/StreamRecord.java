/*
 * Extends the sync Stream with a local database id and two sequence numbers. The stream UUID is
 * not stored separately: getStreamId decodes the inherited streamIdBuffer with UuidCodec and
 * setStreamId encodes into it, so the two stay consistent. Equality, hashing and toString add only
 * databaseId to the inherited state; sequence and lastSequence are left out.
 */
package com.calroto.transport.sync;

import com.calroto.transport.util.UuidCodec;
import com.calroto.transport.thrift.sync.Stream;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class StreamRecord extends Stream {
    private Integer sequence;
    private Integer lastSequence;
    private Long databaseId;

    public StreamRecord() {
        this((Long)null);
    }

    private StreamRecord(Long nullValue) {
        this.databaseId = null;
    }

    /**
     * Copies the inherited fields from stream; databaseId and both sequences start null.
     */
    public StreamRecord(Stream stream) {
        super(stream);
    }

    public final Long getDatabaseId() {
        return this.databaseId;
    }

    public final void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    public final UUID getStreamId() {
        // Returns null when no buffer is set, for instance after setStreamId(null).
        return this.hasStreamIdBuffer() ? UuidCodec.toUuid(this.getStreamIdBytes()) : null;
    }

    public final void setStreamId(UUID streamId) {
        byte[] bytes = streamId == null ? null : UuidCodec.toBytes(streamId);
        this.streamIdBuffer = bytes != null ? ByteBuffer.wrap(bytes) : null;
    }

    public final Integer getSequence() {
        return this.sequence;
    }

    public final void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public final Integer getLastSequence() {
        return this.lastSequence;
    }

    public final void setLastSequence(Integer lastSequence) {
        this.lastSequence = lastSequence;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (!(o instanceof StreamRecord)) {
            result = false;
        } else if (!super.equals(o)) {
            result = false;
        } else {
            StreamRecord stream = (StreamRecord) o;
            result = this.databaseId != null ? this.databaseId.equals(stream.databaseId) : stream.databaseId == null;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Example: a superclass hash of 5 and databaseId 7 give 5 * 31 + 7 = 162.
        return (super.hashCode() * 31) + (this.databaseId != null ? this.databaseId.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Stream{mDatabaseId=" + this.databaseId + "} extends " + super.toString();
    }
}
