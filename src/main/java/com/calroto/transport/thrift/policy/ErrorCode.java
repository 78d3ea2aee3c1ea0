package com.calroto.transport.thrift.policy;

/**
 * Error codes a policy reply can carry.
 */
public enum ErrorCode {
    /**
     * ordinal() follows declaration order, so reordering constants changes any value built on it.
     */
    POLICY_UNSPECIFIED_ERROR,
    POLICY_INTERNAL_SERVER_ERROR,
    POLICY_REQUEST_TIMEOUT,
    POLICY_SERVICE_UNAVAILABLE,
    POLICY_UNAUTHORIZED
}
