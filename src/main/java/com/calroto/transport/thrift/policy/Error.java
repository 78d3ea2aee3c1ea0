package com.calroto.transport.thrift.policy;

import java.util.Map;

/**
 * A policy request's failure; headers carry extra values such as the nonce of an auth challenge.
 */
public class Error {
    /**
     * Public and possibly null: the reply sets it; nothing here gives a default.
     */
    public ErrorCode code;
    public String message;
    /**
     * Null unless the reply set it, so check before reading a key such as the nonce.
     */
    public Map<String, String> headers;
}
