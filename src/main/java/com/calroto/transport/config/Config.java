package com.calroto.transport.config;

/**
 * Server-provided settings; a higher version replaces the one stored.
 */
public class Config {
    public long version;
    /**
     * 0 or less counts as unset, and merge then keeps the stored size.
     */
    public long chunkSize;
}
