/*
 * Extends the sync Event with local bookkeeping: two database ids and a stream UUID kept next to
 * the inherited wire fields. getStreamId and setStreamId use a plain field, while
 * setStreamIdBuffer encodes a UUID into the inherited streamIdBuffer, and neither setter updates
 * the other. Equality, hashing and toString cover the inherited state plus the three added fields.
 */
package com.calroto.transport.sync;

import com.calroto.transport.util.UuidCodec;
import com.calroto.transport.thrift.sync.Event;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class EventRecord extends Event {
    private Long databaseId;
    private Long streamDatabaseId;
    private UUID streamId;

    private EventRecord(Long nullValue) {
        this.databaseId = null;
    }

    public EventRecord() {
        this((Long)null);
    }

    private EventRecord(Long nullValue, Event event) {
        super(event);
    }

    /**
     * Copies the inherited fields from event; the three added fields start null.
     */
    public EventRecord(Event event) {
        this((Long)null, event);
    }

    public final Long getDatabaseId() {
        return this.databaseId;
    }

    public final void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    public final Long getStreamDatabaseId() {
        return this.streamDatabaseId;
    }

    public final void setStreamDatabaseId(Long streamDatabaseId) {
        this.streamDatabaseId = streamDatabaseId;
    }

    public final UUID getStreamId() {
        return this.streamId;
    }

    public final void setStreamId(UUID streamId) {
        this.streamId = streamId;
    }

    /**
     * A null id clears the buffer; the streamId field is left as it was.
     */
    public final void setStreamIdBuffer(UUID id) {
        byte[] bytes = id == null ? null : UuidCodec.toBytes(id);
        this.streamIdBuffer = bytes != null ? ByteBuffer.wrap(bytes) : null;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (!(o instanceof EventRecord)) {
            result = false;
        } else if (!super.equals(o)) {
            result = false;
        } else {
            EventRecord event = (EventRecord) o;
            // Each field check treats two nulls as equal and a null against a value as unequal.
            if (this.databaseId != null ? !this.databaseId.equals(event.databaseId) : event.databaseId != null) {
                result = false;
            } else if (this.streamDatabaseId != null ? !this.streamDatabaseId.equals(event.streamDatabaseId) : event.streamDatabaseId != null) {
                result = false;
            } else {
                result = this.streamId != null ? this.streamId.equals(event.streamId) : event.streamId == null;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Example: a superclass hash of 1, databaseId 2 and the rest null give ((2 + 31) * 31 + 0)
        // * 31 + 0 = 31713.
        return (((((this.databaseId != null ? this.databaseId.hashCode() : 0) + (super.hashCode() * 31)) * 31) + (this.streamDatabaseId != null ? this.streamDatabaseId.hashCode() : 0)) * 31) + (this.streamId != null ? this.streamId.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Event{mDatabaseId=" + this.databaseId + ", mStreamDatabaseId=" + this.streamDatabaseId + ", mStreamId=" + this.streamId + "} extends " + super.toString();
    }
}
