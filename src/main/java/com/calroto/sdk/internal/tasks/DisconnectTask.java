/*
 * Disconnects the sync connection and, if a pending request count is available, polls it every 10
 * milliseconds until it reaches zero, so the task ends only after in-flight requests drain.
 * Interrupts during the sleep are ignored and polling goes on. A NullPointerException raised while
 * polling becomes an UNKNOWN LayerException.
 */
package com.calroto.sdk.internal.tasks;

import com.calroto.async.task.SimpleTask;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.transport.sync.SyncConnection;

import java.util.concurrent.TimeUnit;

public class DisconnectTask extends SimpleTask {

    public DisconnectTask(SimpleTask.Callback callback, Args args) {
        super(callback, args);
    }

    @Override
    protected final Object perform(Object o) throws Exception {
        return disconnect((Args) o);
    }

    private static Void disconnect(Args args) {
        args.transport.disconnect();

        // Block until all in-flight async activity is finished
        if (args.transport.getPendingRequestCount() != null) {
            try {
                // Unboxes the count on each pass, so a count that turns null mid-wait throws
                // NullPointerException into the outer catch.
                while (args.transport.getPendingRequestCount() > 0) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(10);
                    } catch (InterruptedException ie) {
                        // Ignore
                    }
                }
            } catch (NullPointerException npe) {
                throw new LayerException(LayerException.Type.UNKNOWN, npe);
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
