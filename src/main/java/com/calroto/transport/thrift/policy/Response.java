package com.calroto.transport.thrift.policy;

import java.util.Map;

/**
 * The body of a policy reply: the blocked user ids with the time each block was made (epoch ms).
 */
public class Response {
    public Error error;
    /**
     * Map.get gives null for an unlisted user id, and unboxing that null to long throws.
     */
    public Map<String, Long> timestamps;
}
