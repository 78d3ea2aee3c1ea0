/*
 * Wraps an error returned by the policy or sync service in one type. Its code is translated to
 * ServerErrorCode, and its message and header map are kept as given.
 */
package com.calroto.transport.sync;

import java.util.Map;

public final class ErrorInfo {
     final ServerErrorCode code;
     final String message;
     final Map<String, String> headers;

    private ErrorInfo(ServerErrorCode code, String message, Map<String, String> headers) {
        this.code = code;
        this.message = message;
        this.headers = headers;
    }

    public static ErrorInfo fromPolicyError(com.calroto.transport.thrift.policy.Error error) {
        return new ErrorInfo(ServerErrorCode.fromPolicyCode(error.code), error.message, error.headers);
    }

    /**
     * A null error gives null. A sync code that ServerErrorCode does not map is stored as a null
     * code.
     */
    public static ErrorInfo fromSyncError(com.calroto.transport.thrift.sync.Error error) {
        return error == null ? null : new ErrorInfo(ServerErrorCode.fromSyncCode(error.code), error.message, error.headers);
    }
}
