/*
 * Carries a retry strategy, an HTTP result code and an optional server error code alongside the
 * usual message and cause. Every constructor delegates to the five-argument one.
 */
package com.calroto.transport.sync;

public final class SyncException extends Exception {
     final RetryStrategy retryStrategy;
     final HttpResultCode category;
     final ServerErrorCode errorCode;

    public SyncException(RetryStrategy retryStrategy, HttpResultCode category, Throwable throwable) {
        // Uses the category's constant name as the message, such as CONFLICT, so a null category
        // throws NullPointerException here.
        this(retryStrategy, category, (ServerErrorCode) null, category.toString(), throwable);
    }

    /**
     * Like the other shorter constructors this leaves errorCode null, and here the cause is null
     * too.
     */
    public SyncException(RetryStrategy retryStrategy, HttpResultCode category, String message) {
        this(retryStrategy, category, (ServerErrorCode) null, message, (Throwable) null);
    }

    public SyncException(RetryStrategy retryStrategy, HttpResultCode category, String message, Throwable throwable) {
        this(retryStrategy, category, (ServerErrorCode) null, message, throwable);
    }

    public SyncException(RetryStrategy retryStrategy, HttpResultCode category, ServerErrorCode errorCode, String message, Throwable throwable) {
        super(message, throwable);
        this.retryStrategy = retryStrategy;
        this.category = category;
        this.errorCode = errorCode;
    }

    public final RetryStrategy getRetryStrategy() {
        return this.retryStrategy;
    }

    public final HttpResultCode getCategory() {
        return this.category;
    }

    public final ServerErrorCode getErrorCode() {
        return this.errorCode;
    }
}
