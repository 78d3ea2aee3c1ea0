/*
 * A mutable data holder for one stream event, with public fields read and written directly.
 * Nullable boxed fields mean "not set", and the has methods test them. The copy constructor gives
 * a copy whose parts list can be changed on its own. Equality and hashing cover every field except
 * posted, while toString shows only a few fields.
 */
package com.calroto.transport.thrift.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * An event in a stream. The server assigns sequence, timestamp and creatorId when it accepts a
 * post; key is the client's id for the event, so a posted message can be matched to its echo.
 */
public class Event {
    public EventType type;
    /**
     * Boxed so that null marks a sequence not yet assigned; hasSequence tests for that and
     * setSequence boxes the int it is given.
     */
    public Integer sequence;
    public Integer syncVersion;
    public ByteBuffer streamIdBuffer;
    public UUID streamIdBufferUpdate;
    public String creatorId;
    public Long timestamp;
    public String key;
    /**
     * Primitive, so unlike the boxed fields it has no unset state and reads 0 until assigned.
     */
    public int offset;
    public Integer partIndex;
    public Integer targetSeq;
    public String memberId;
    public List<Content> parts;
    /**
     * Local only: the event is stored with its server sequence.
     */
    public transient boolean posted;

    public Event() {
    }

    /**
     * The parts list is copied into a new ArrayList, so adding or removing parts on the copy
     * leaves the original list alone; the Content objects, the ByteBuffer and the UUID are shared
     * with other.
     */
    public Event(Event other) {
        this.type = other.type;
        this.sequence = other.sequence;
        this.syncVersion = other.syncVersion;
        this.streamIdBuffer = other.streamIdBuffer;
        this.streamIdBufferUpdate = other.streamIdBufferUpdate;
        this.creatorId = other.creatorId;
        this.timestamp = other.timestamp;
        this.key = other.key;
        this.offset = other.offset;
        this.partIndex = other.partIndex;
        this.targetSeq = other.targetSeq;
        this.memberId = other.memberId;
        this.parts = other.parts == null ? null : new ArrayList<>(other.parts);
        this.posted = other.posted;
    }

    public final boolean hasSequence() {
        return sequence != null;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final boolean hasSyncVersion() {
        return syncVersion != null;
    }

    public final boolean hasStreamIdBufferUpdate() {
        return streamIdBufferUpdate != null;
    }

    public final boolean hasPartIndex() {
        return partIndex != null;
    }

    public final void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    /**
     * Leaves out posted, so an event and a copy that differ only in that local flag are equal;
     * parts are compared in list order through Content.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Event)) return false;
        Event other = (Event) o;
        return offset == other.offset && type == other.type && Objects.equals(sequence, other.sequence)
                && Objects.equals(syncVersion, other.syncVersion) && Objects.equals(streamIdBuffer, other.streamIdBuffer)
                && Objects.equals(streamIdBufferUpdate, other.streamIdBufferUpdate) && Objects.equals(creatorId, other.creatorId)
                && Objects.equals(timestamp, other.timestamp) && Objects.equals(key, other.key)
                && Objects.equals(partIndex, other.partIndex) && Objects.equals(targetSeq, other.targetSeq)
                && Objects.equals(memberId, other.memberId) && Objects.equals(parts, other.parts);
    }

    /**
     * Hashes the same fields that equals compares, so a field added to one must be added to the
     * other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, sequence, syncVersion, streamIdBuffer, streamIdBufferUpdate, creatorId, timestamp, key, offset,
                partIndex, targetSeq, memberId, parts);
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", sequence=" + sequence + ", creatorId=" + creatorId + ", key=" + key + ", targetSeq=" + targetSeq + "}";
    }
}
