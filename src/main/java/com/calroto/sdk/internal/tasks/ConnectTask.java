/*
 * Opens the sync connection as a BackoffTask. A SyncException with strategy RETRYABLE_CHALLENGE is
 * absorbed, so the task returns null. UNRECOVERABLE records a TaskException, stops retries, and
 * also returns null. RETRYABLE_UNKNOWN, RETRYABLE_RECERTIFIABLE, any other strategy or a null one
 * rethrow the exception, and other exceptions from connect propagate unwrapped.
 */
package com.calroto.sdk.internal.tasks;

import com.calroto.async.backoff.Backoff;
import com.calroto.async.task.BackoffTask;
import com.calroto.async.task.TaskException;
import com.calroto.transport.sync.SyncConnection;
import com.calroto.transport.sync.SyncException;

public class ConnectTask extends BackoffTask {

    public ConnectTask(Backoff backgroundThreadBackoff, BackoffTask.Callback callback, Args args) {
        super(backgroundThreadBackoff, callback, args);
    }

    @Override
    protected final Object perform(Object o) throws Exception {
        return connect((Args) o);
    }

    private Void connect(Args args) throws Exception {
        try {
            args.transport.connect();
        } catch (SyncException e) {
            // Needed because switching on a null enum value throws NullPointerException.
            if (e.getRetryStrategy() == null) {
                throw e;
            }

            switch (e.getRetryStrategy()) {
                case RETRYABLE_CHALLENGE:
                    break;
                case RETRYABLE_UNKNOWN:
                case RETRYABLE_RECERTIFIABLE:
                    throw e;
                case UNRECOVERABLE:

                    setError(new TaskException(this, args, "Could not connect", e));
                    setShouldRetry(false);
                    break;
                default:
                    throw e;
            }
        }
        return null;
    }

    public static class Args {
        private final SyncConnection transport;

        public Args(SyncConnection transport) {
            this.transport = transport;
        }
    }
}
