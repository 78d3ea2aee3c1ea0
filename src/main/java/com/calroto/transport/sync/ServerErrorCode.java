/*
 * Lists the error codes a client can receive from the sync and policy services, each with a fixed
 * integer, and translates both services' own code enums into this one. The sync translation keeps
 * the constant of the same name in almost every case and returns null for null input. The policy
 * translation covers only four general errors and returns null for the rest. ErrorInfo calls both
 * translations, and RetryStrategy groups the resulting constants.
 */
package com.calroto.transport.sync;

import com.calroto.transport.thrift.sync.ErrorCode;

/**
 * Constants fall in three integer bands: 1 to 4 for general failures, 10 to 26 for stream, event,
 * member, content and user errors, and 100 to 130 for app, device, EIT, header and session errors.
 */
public enum ServerErrorCode {
    /**
     * UNSPECIFIED_ERROR through SERVICE_UNAVAILABLE are the only constants fromPolicyCode can
     * return.
     */
    UNSPECIFIED_ERROR(1),
    REQUEST_TIMEOUT(2),
    INTERNAL_SERVER_ERROR(3),
    SERVICE_UNAVAILABLE(4),
    EVENT_NOT_FOUND(10),
    MEMBER_ID_REQUIRED(11),
    MEMBER_NOT_FOUND(12),
    STREAM_DELETED(13),
    STREAM_NOT_FOUND(14),
    /**
     * This is the only code from 10 to 26 that RetryStrategy.retryTypeFor maps to
     * RETRYABLE_UNKNOWN.
     */
    STREAM_SEQ_CONTENTION(15),
    TARGET_SEQ_REQUIRED(16),
    UNAUTHORIZED(17),
    USER_NOT_FOUND(18),
    VERSION_INCORRECT(19),
    VERSION_REQUIRED(20),
    EVENT_DELETED(21),
    CONFLICT(22),
    INVALID_CONTENT(23),
    CONTENT_NOT_FOUND(24),
    CLIENT_ID_REQUIRED(25),
    USER_BLOCKED(26),
    /**
     * In this band, DEVICE_ID_MALFORMED, DEVICE_NOT_FOUND, DEVICE_ID_REQUIRED, EIT_EXPIRED,
     * EIT_NONCE_NOT_FOUND and EIT_NOT_BEFORE are the ones RetryStrategy.retryTypeFor marks
     * recertifiable; it treats the rest as unrecoverable.
     */
    APP_ID_MALFORMED(100),
    APP_NOT_FOUND(101),
    DEVICE_ID_MALFORMED(102),
    DEVICE_NOT_FOUND(103),
    EIT_CLAIM_NOT_FOUND(104),
    EIT_CLAIM_WRONG_TYPE(105),
    EIT_EXPIRED(106),
    EIT_HEADER_PARAM_NOT_FOUND(107),
    EIT_HEADER_PARAM_WRONG_TYPE(108),
    EIT_HEADER_PARAM_WRONG_VALUE(109),
    EIT_KEY_DELETED(110),
    EIT_KEY_DISABLED(111),
    EIT_KEY_MALFORMED(112),
    EIT_KEY_NOT_FOUND(113),
    EIT_MALFORMED_BASE64URL(114),
    EIT_MALFORMED_JSON(115),
    EIT_NONCE_NOT_FOUND(116),
    EIT_NOT_BEFORE(117),
    EIT_PROVIDER_NOT_BOUND_TO_APP(118),
    EIT_PROVIDER_NOT_FOUND(119),
    EIT_SIGNATURE_VERIFICATION_FAILED(120),
    EIT_USER_BLACKLISTED(121),
    EIT_WRONG_JWS_PART_COUNT(122),
    HTTP_HEADER_NOT_FOUND(123),
    NONCE_LIMIT(124),
    SESSION_NOT_FOUND(125),
    DEVICE_ID_REQUIRED(126),
    HTTP_HEADER_MALFORMED(127),
    APP_DELETED(128),
    APP_DISABLED(129),
    APP_SUSPENDED(130);
    
    /**
     * The integer given at declaration. Values are unique but not contiguous, with gaps at 5 to 9
     * and 27 to 99.
     */
    private int code;

    /**
     * Returns a clone of values(), a new array on each call in declaration order.
     */
    public static ServerErrorCode[] copyValues() {
        return (ServerErrorCode[]) values().clone();
    }

    ServerErrorCode(int code) {
        this.code = code;
    }

    /**
     * Returns the declared integer; for example EIT_EXPIRED gives 106 and APP_SUSPENDED gives 130.
     */
    public final int getCode() {
        return this.code;
    }

    /**
     * Translates a sync ErrorCode into the constant of the same name, with one exception below.
     * Null input and any constant not listed give null, so callers must handle a null result.
     */
    public static ServerErrorCode fromSyncCode(ErrorCode code) {
        ServerErrorCode result = null;
        // The null check is needed because switching on a null enum throws NullPointerException.
        if (code != null) {
            switch(code) {
                case EIT_KEY_NOT_FOUND:
                    result = EIT_KEY_NOT_FOUND;
                    break;
                case EIT_PROVIDER_NOT_BOUND_TO_APP:
                    result = EIT_PROVIDER_NOT_BOUND_TO_APP;
                    break;
                case EIT_SIGNATURE_VERIFICATION_FAILED:
                    result = EIT_SIGNATURE_VERIFICATION_FAILED;
                    break;
                case EIT_USER_BLACKLISTED:
                    result = EIT_USER_BLACKLISTED;
                    break;
                case UNAUTHORIZED:
                    result = UNAUTHORIZED;
                    break;
                case USER_NOT_FOUND:
                    result = USER_NOT_FOUND;
                    break;
                case APP_ID_MALFORMED:
                    result = APP_ID_MALFORMED;
                    break;
                case APP_NOT_FOUND:
                    result = APP_NOT_FOUND;
                    break;
                case APP_SUSPENDED:
                    result = APP_SUSPENDED;
                    break;
                case HTTP_HEADER_MALFORMED:
                    result = HTTP_HEADER_MALFORMED;
                    break;
                case HTTP_HEADER_NOT_FOUND:
                    result = HTTP_HEADER_NOT_FOUND;
                    break;
                case DEVICE_ID_MALFORMED:
                    result = DEVICE_ID_MALFORMED;
                    break;
                case DEVICE_NOT_FOUND:
                    result = DEVICE_NOT_FOUND;
                    break;
                case APP_DISABLED:
                    result = APP_DISABLED;
                    break;
                case CLIENT_ID_REQUIRED:
                    result = CLIENT_ID_REQUIRED;
                    break;
                case DEVICE_ID_REQUIRED:
                    result = DEVICE_ID_REQUIRED;
                    break;
                case EIT_CLAIM_NOT_FOUND:
                    result = EIT_CLAIM_NOT_FOUND;
                    break;
                case MEMBER_NOT_FOUND:
                    result = MEMBER_NOT_FOUND;
                    break;
                case MEMBER_ID_REQUIRED:
                    result = MEMBER_ID_REQUIRED;
                    break;
                case EIT_KEY_DELETED:
                    result = EIT_KEY_DELETED;
                    break;
                case EIT_CLAIM_WRONG_TYPE:
                    result = EIT_CLAIM_WRONG_TYPE;
                    break;
                case EIT_HEADER_PARAM_NOT_FOUND:
                    result = EIT_HEADER_PARAM_NOT_FOUND;
                    break;
                case EIT_HEADER_PARAM_WRONG_TYPE:
                    result = EIT_HEADER_PARAM_WRONG_TYPE;
                    break;
                case EIT_HEADER_PARAM_WRONG_VALUE:
                    result = EIT_HEADER_PARAM_WRONG_VALUE;
                    break;
                case USER_BLOCKED:
                    result = USER_BLOCKED;
                    break;
                case APP_DELETED:
                    result = APP_DELETED;
                    break;
                case EIT_KEY_DISABLED:
                    result = EIT_KEY_DISABLED;
                    break;
                case EIT_KEY_MALFORMED:
                    result = EIT_KEY_MALFORMED;
                    break;
                case EIT_MALFORMED_BASE64URL:
                    result = EIT_MALFORMED_BASE64URL;
                    break;
                case EIT_MALFORMED_JSON:
                    result = EIT_MALFORMED_JSON;
                    break;
                case EIT_NONCE_NOT_FOUND:
                    result = EIT_NONCE_NOT_FOUND;
                    break;
                case EIT_NOT_BEFORE:
                    result = EIT_NOT_BEFORE;
                    break;
                case EIT_WRONG_JWS_PART_COUNT:
                    result = EIT_WRONG_JWS_PART_COUNT;
                    break;
                case CONTENT_NOT_FOUND:
                    result = CONTENT_NOT_FOUND;
                    break;
                case EIT_EXPIRED:
                    result = EIT_EXPIRED;
                    break;
                case EIT_PROVIDER_NOT_FOUND:
                    result = EIT_PROVIDER_NOT_FOUND;
                    break;
                case CONFLICT:
                    result = CONFLICT;
                    break;
                case STREAM_SEQ_CONTENTION:
                    result = STREAM_SEQ_CONTENTION;
                    break;
                case SERVICE_UNAVAILABLE:
                    result = SERVICE_UNAVAILABLE;
                    break;
                case TARGET_SEQ_REQUIRED:
                    result = TARGET_SEQ_REQUIRED;
                    break;
                case REQUEST_TIMEOUT:
                    result = REQUEST_TIMEOUT;
                    break;
                case INTERNAL_SERVER_ERROR:
                    result = INTERNAL_SERVER_ERROR;
                    break;
                case INVALID_CONTENT:
                    result = INVALID_CONTENT;
                    break;
                case STREAM_DELETED:
                    result = STREAM_DELETED;
                    break;
                case EVENT_NOT_FOUND:
                    result = EVENT_NOT_FOUND;
                    break;
                case STREAM_NOT_FOUND:
                    result = STREAM_NOT_FOUND;
                    break;
                case UNSPECIFIED_ERROR:
                    result = UNSPECIFIED_ERROR;
                    break;
                // CLIENT_ID_MALFORMED has no constant of its own here and is reported as
                // CLIENT_ID_REQUIRED, so callers cannot tell the two apart from the result.
                case CLIENT_ID_MALFORMED:
                    result = CLIENT_ID_REQUIRED;
                    break;
                case EVENT_DELETED:
                    result = EVENT_DELETED;
                    break;
                case SESSION_NOT_FOUND:
                    result = SESSION_NOT_FOUND;
                    break;
                // Unlisted sync codes leave result at its initial null.
                default:
                    break;
            }
        }
        // Example: a sync EIT_NOT_BEFORE becomes EIT_NOT_BEFORE, whose getCode is 117.
        return result;
    }

    /**
     * Translates a policy ErrorCode. Only the four POLICY_ general codes map, to
     * UNSPECIFIED_ERROR, INTERNAL_SERVER_ERROR, REQUEST_TIMEOUT and SERVICE_UNAVAILABLE; every
     * other policy code yields null.
     */
    public static ServerErrorCode fromPolicyCode(com.calroto.transport.thrift.policy.ErrorCode code) {
        ServerErrorCode result;
        // Unlike fromSyncCode there is no null check, so a null code throws NullPointerException
        // from this switch; ErrorInfo.fromPolicyError passes error.code straight in.
        switch (code) {
            case POLICY_UNSPECIFIED_ERROR:
                result = UNSPECIFIED_ERROR;
                break;
            case POLICY_INTERNAL_SERVER_ERROR:
                result = INTERNAL_SERVER_ERROR;
                break;
            case POLICY_REQUEST_TIMEOUT:
                result = REQUEST_TIMEOUT;
                break;
            case POLICY_SERVICE_UNAVAILABLE:
                result = SERVICE_UNAVAILABLE;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }
}
