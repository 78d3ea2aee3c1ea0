/*
 * Packs a sequence number, an inverted flag bit, a 15-bit key hash and a 16-bit offset into one
 * long. Bits run from the top as sequence, flag, hash, offset. encode fills a Builder from an
 * EventRecord, and getHighBits and getLowBits read the sequence and offset back.
 */
package com.calroto.sdk.internal.messaging.models;

import com.calroto.transport.sync.EventRecord;

public final class MessagePosition {
    private MessagePosition() {
    }

    public static long encode(EventRecord event, boolean idReportedFirst) {
        return new Builder()
                .setSequence(event.sequence)
                .setFlag(idReportedFirst)
                .setHash(event.key)
                .setOffset(event.offset)
                .build();
    }

    public static int getHighBits(long value) {
        return (int) (value >> 32);
    }

    public static int getLowBits(long value) {
        // Only the low 16 bits are kept, which is where build puts offset, so the result is always
        // from 0 to 65535.
        return (int) (value & 0xffff);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int sequence;
        private boolean flag;
        private int hash;
        private int offset;

        public final Builder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public final Builder setFlag(boolean idReportedFirst) {
            this.flag = idReportedFirst;
            return this;
        }

        public final Builder setHash(String value) {
            if (value == null) {
                this.hash = 0;
            } else {
                // CRC-16/CCITT over the string's bytes
                short hash = -1;
                for (byte b : value.getBytes()) {
                    short tmp = (short) ((b ^ hash >> 8) & 0xff);
                    short mixed = (short) (tmp ^ tmp >> 4);
                    hash = (short) (hash << 8 ^ mixed << 12 ^ mixed << 5 ^ mixed);
                }
                // The hash keeps 16 bits here, but build stores only the low 15 of them.
                this.hash = hash & 0xffff;
            }
            return this;
        }

        public final Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public final long build() {
            // The flag bit is 1 when idReportedFirst is false. Example: sequence 3, flag false,
            // hash 0 and offset 5 give 7 here and 15032385541 as the result; getHighBits then
            // returns 3 and getLowBits returns 5.
            final long value = ((long) sequence << 1L) | (flag ? 0x0 : 0x1);
            return (value << 15L | (hash & 0x7fff)) << 16 | (offset & 0xffff);
        }
    }
}
