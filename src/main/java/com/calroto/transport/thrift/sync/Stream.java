/*
 * A mutable holder for one stream as the server lists it, read and written through public fields.
 * The copy constructor gives new member and participant sets but shares the id buffer and the
 * metadata. getStreamIdBytes reads the id without moving that buffer. Equality and hashing cover
 * every field.
 */
package com.calroto.transport.thrift.sync;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A conversation's stream as the server lists it: its members, the last event seq, and the
 * metadata version (metadata seq + 1; 0 when never synced).
 */
public class Stream {
    public ByteBuffer streamIdBuffer;
    public Set<String> memberIds;
    public Set<String> participants;
    public boolean filtered;
    public int syncVersion;
    public int seq;
    public long version;
    public long createdAt;
    public StreamMetadata metadata;

    public Stream() {
    }

    /**
     * The member and participant sets are copied into new HashSets, so changing either set on the
     * copy leaves other unchanged; metadata stays the same object in both.
     */
    public Stream(Stream other) {
        this.streamIdBuffer = other.streamIdBuffer;
        this.memberIds = other.memberIds == null ? null : new HashSet<>(other.memberIds);
        this.participants = other.participants == null ? null : new HashSet<>(other.participants);
        this.filtered = other.filtered;
        this.syncVersion = other.syncVersion;
        this.seq = other.seq;
        this.version = other.version;
        this.createdAt = other.createdAt;
        this.metadata = other.metadata;
    }

    public final boolean hasStreamIdBuffer() {
        return streamIdBuffer != null;
    }

    /**
     * Needs a non-null streamIdBuffer, so check hasStreamIdBuffer first. The duplicate shares the
     * bytes but has its own position, so reading from it leaves streamIdBuffer where it was. It
     * copies the bytes from the position to the limit: a 16-byte buffer at position 0 gives 16
     * bytes.
     */
    public final byte[] getStreamIdBytes() {
        ByteBuffer buffer = streamIdBuffer.duplicate();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    public final boolean isFiltered() {
        return filtered;
    }

    /**
     * False only at version 0; a stream whose metadata seq is 4 has version 5 and counts as
     * versioned.
     */
    public final boolean isVersioned() {
        return version != 0;
    }

    public final StreamMetadata getMetadata() {
        return metadata;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Stream)) return false;
        Stream other = (Stream) o;
        return filtered == other.filtered && syncVersion == other.syncVersion && seq == other.seq && version == other.version
                && createdAt == other.createdAt && Objects.equals(streamIdBuffer, other.streamIdBuffer)
                && Objects.equals(memberIds, other.memberIds) && Objects.equals(participants, other.participants)
                && Objects.equals(metadata, other.metadata);
    }

    @Override
    public int hashCode() {
        return Objects.hash(streamIdBuffer, memberIds, participants, filtered, syncVersion, seq, version, createdAt, metadata);
    }

    @Override
    public String toString() {
        return "Stream{memberIds=" + memberIds + ", syncVersion=" + syncVersion + ", seq=" + seq + ", version=" + version + "}";
    }
}
