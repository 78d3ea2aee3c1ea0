/*
 * Chooses how a failed request may be retried, from the server error code and whether the failure
 * was a challenge. A challenge overrides the code. Otherwise codes group into recertifiable, plain
 * retry or unrecoverable, and any code not listed is unrecoverable.
 */
package com.calroto.transport.sync;

public enum RetryStrategy {
    RETRYABLE_RECERTIFIABLE,
    RETRYABLE_CHALLENGE,
    RETRYABLE_UNKNOWN,
    UNRECOVERABLE;

    /**
     * Returns a fresh copy of the constants in declaration order, so changing it leaves later
     * calls unaffected.
     */
    public static RetryStrategy[] copyValues() {
        return (RetryStrategy[]) values().clone();
    }

    public static RetryStrategy retryTypeFor(ServerErrorCode code, boolean isChallenge) {
        RetryStrategy result;
        if (isChallenge) {
            result = RETRYABLE_CHALLENGE;
        } else {
            // With isChallenge false, a null code throws NullPointerException here. With
            // isChallenge true the code is never read, so (null, true) gives RETRYABLE_CHALLENGE.
            switch (code) {
                case APP_DELETED:
                case APP_DISABLED:
                case UNAUTHORIZED:
                case USER_NOT_FOUND:
                case APP_ID_MALFORMED:
                case APP_NOT_FOUND:
                case APP_SUSPENDED:
                case HTTP_HEADER_MALFORMED:
                case HTTP_HEADER_NOT_FOUND:
                case NONCE_LIMIT:
                    result = UNRECOVERABLE;
                    break;
                case DEVICE_ID_MALFORMED:
                case DEVICE_ID_REQUIRED:
                case DEVICE_NOT_FOUND:
                case EIT_EXPIRED:
                case EIT_NONCE_NOT_FOUND:
                case EIT_NOT_BEFORE:
                    result = RETRYABLE_RECERTIFIABLE;
                    break;
                case INTERNAL_SERVER_ERROR:
                case REQUEST_TIMEOUT:
                case SERVICE_UNAVAILABLE:
                case STREAM_SEQ_CONTENTION:
                    result = RETRYABLE_UNKNOWN;
                    break;
                default:
                    result = UNRECOVERABLE;
                    break;
            }
        }
        return result;
    }
}
