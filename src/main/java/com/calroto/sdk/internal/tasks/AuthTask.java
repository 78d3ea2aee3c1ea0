/*
 * Authenticates the sync connection as a BackoffTask, sorting SyncException failures by their
 * retry strategy. RETRYABLE_CHALLENGE is absorbed and the task returns null. UNRECOVERABLE records
 * a TaskException, turns retries off, and then also returns null. Any other strategy, or none,
 * rethrows the SyncException unchanged, and any non-sync exception from authenticate is wrapped in
 * an UNKNOWN LayerException.
 */
package com.calroto.sdk.internal.tasks;

import com.calroto.async.backoff.Backoff;
import com.calroto.async.task.BackoffTask;
import com.calroto.async.task.TaskException;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.transport.sync.SyncConnection;
import com.calroto.transport.sync.SyncException;

public class AuthTask extends BackoffTask {

    public AuthTask(Backoff backgroundThreadBackoff, BackoffTask.Callback callback, Args args) {
        super(backgroundThreadBackoff, callback, args);
    }

    @Override
    protected final Object perform(Object o) throws Exception {
        return authenticate((Args) o);
    }

    private Void authenticate(Args args) throws Exception {
        try {
            args.transport.authenticate();
        } catch (SyncException e) {
            // Checked first because switching on a null enum value throws NullPointerException.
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
                    // The error is recorded instead of thrown, and retries are switched off;
                    // control then falls out of the catch and returns null.
                    setError(new TaskException(this, args, "Could not authenticate", e));
                    setShouldRetry(false);
                    break;
                default:
                    throw e;
            }
        } catch (Exception e) {
            throw new LayerException(LayerException.Type.UNKNOWN, "Could not authenticate", e);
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
