/*
 * Gives sync timestamps from the device's wall clock, in milliseconds since the Unix epoch.
 */
package com.sydato.android.controller.sync;

import com.sydato.android.core.sync.TimestampProvider;

/**
 * The device clock.
 */
public class SystemTimestampProvider implements TimestampProvider {

    @Override
    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
