/*
 * Classifies an HTTP status into a result code, and each code carries an integer category from 1
 * to 5. Listed statuses get their own constant. Every other status falls back to a range constant
 * for its hundreds class, or to UNKNOWN outside 100 to 599.
 */
package com.calroto.transport.sync;

public enum HttpResultCode {
    OK(1),
    CREATED(1),
    NO_CONTENT(1),
    PARTIAL(1),
    UNEXPECTED_2xx(1),
    ENHANCE_YOUR_CALM(2),
    CONNECTION_ERROR(2),
    MISMATCH_ERROR(2),
    SERVER_ERROR(3),
    UNEXPECTED_5xx(3),
    SERVICE_UNAVAILABLE(3),
    UNEXPECTED_1xx(5),
    UNEXPECTED_3xx(5),
    INVALID_REQUEST(4),
    UNAUTHORIZED(4),
    FORBIDDEN(4),
    NOT_FOUND(4),
    CONFLICT(4),
    UNEXPECTED_4xx(5),
    SSL_PINNING_ERROR(5),
    UNKNOWN(5),
    INVALID_RESPONSE(4),
    PROTOCOL_ERROR(4);
    
    /**
     * The category follows the constant, not the status class: ENHANCE_YOUR_CALM (420) is 2, and
     * UNEXPECTED_4xx is 5 while the named 4xx codes are 4.
     */
    int category;

    HttpResultCode(int category) {
        this.category = category;
    }

    public static HttpResultCode fromHttpStatus(int httpStatus) {
        HttpResultCode result;
        switch (httpStatus) {
            case 200:
                result = OK;
                break;
            case 201:
                result = CREATED;
                break;
            case 204:
                result = NO_CONTENT;
                break;
            case 206:
                result = PARTIAL;
                break;
            case 400:
                result = INVALID_REQUEST;
                break;
            case 401:
                result = UNAUTHORIZED;
                break;
            case 403:
                result = FORBIDDEN;
                break;
            case 404:
                result = NOT_FOUND;
                break;
            case 409:
                result = CONFLICT;
                break;
            case 420:
                result = ENHANCE_YOUR_CALM;
                break;
            case 500:
                result = SERVER_ERROR;
                break;
            case 503:
                result = SERVICE_UNAVAILABLE;
                break;
            default:
                // Worked cases: 202 gives UNEXPECTED_2xx, 302 gives UNEXPECTED_3xx, 429 gives
                // UNEXPECTED_4xx, and 99 or 600 give UNKNOWN.
                result = httpStatus < 100 ? UNKNOWN : (httpStatus < 200 ? UNEXPECTED_1xx : (httpStatus < 300 ? UNEXPECTED_2xx : (httpStatus < 400 ? UNEXPECTED_3xx : (httpStatus < 500 ? UNEXPECTED_4xx : (httpStatus < 600 ? UNEXPECTED_5xx : UNKNOWN)))));
                break;
        }
        return result;
    }
}
