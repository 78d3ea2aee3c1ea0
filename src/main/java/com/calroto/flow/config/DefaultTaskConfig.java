/*
 * Holds a task timeout in milliseconds, made through the Builder; a builder whose setTimeout is
 * never called yields 0, meaning no timeout.
 */
package com.calroto.flow.config;

/**
 * Settings for a CancelableTask; a timeout of 0 means none.
 */
public class DefaultTaskConfig {
    private final long timeout;

    private DefaultTaskConfig(long timeout) {
        this.timeout = timeout;
    }

    public final long getTimeout() {
        return timeout;
    }

    public static class Builder {
        private long timeout;

        /**
         * CancelableTask starts a timeout only for values above 0.
         */
        public final Builder setTimeout(long timeoutMillis) {
            this.timeout = timeoutMillis;
            return this;
        }

        public final DefaultTaskConfig build() {
            return new DefaultTaskConfig(timeout);
        }
    }
}
