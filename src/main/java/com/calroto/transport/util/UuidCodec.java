package com.calroto.transport.util;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Converts UUIDs to and from the 16 big-endian bytes used on the wire.
 */
public final class UuidCodec {
    private UuidCodec() {
    }

    public static byte[] toBytes(UUID uuid) {
        // ByteBuffer writes big-endian, most significant half first, giving exactly 16 bytes.
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    /**
     * Reads the first 16 bytes; fewer throws BufferUnderflowException, and extra bytes are
     * ignored.
     */
    public static UUID toUuid(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
