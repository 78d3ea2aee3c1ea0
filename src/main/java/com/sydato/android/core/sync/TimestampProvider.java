package com.sydato.android.core.sync;

/**
 * The time that synced items are stamped with when edited, in milliseconds.
 */
public interface TimestampProvider {

    /**
     * Returns milliseconds; edited synced items are stamped with this value.
     */
    long getTimestamp();
}
