package com.calroto.transport.thrift.sync;

/**
 * What an event records. Receipts and deletions point at an earlier event through targetSeq;
 * typing events are pushed to the other members and never stored.
 */
public enum EventType {
    /**
     * Receipts (READ) and DELETION use targetSeq; the typing events are never stored.
     */
    MESSAGE,
    MEMBER_ADDED,
    MEMBER_REMOVED,
    READ,
    DELETION,
    TYPING_STARTED,
    TYPING_PAUSED,
    TYPING_FINISHED
}
