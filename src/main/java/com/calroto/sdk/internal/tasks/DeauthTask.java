/*
 * Deauthenticates the sync connection, passing true, and returns null; every exception is
 * swallowed, so the task completes the same way whether or not deauthentication succeeds.
 */
package com.calroto.sdk.internal.tasks;

import com.calroto.async.task.SimpleTask;
import com.calroto.transport.sync.SyncConnection;

public class DeauthTask extends SimpleTask {

    public DeauthTask(SimpleTask.Callback callback, Args args) {
        super(callback, args);
    }

    @Override
    protected final Object perform(Object o) throws Exception {
        return deauthenticate((Args) o);
    }

    private static Void deauthenticate(Args args) {
        try {
            args.transport.deauthenticate(true);
        } catch (Exception e) {
            // Ignore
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
