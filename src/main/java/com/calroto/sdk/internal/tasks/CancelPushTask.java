/*
 * Calls cancelPush on the sync connection and returns null, wrapping any exception, cause kept, in
 * an UNKNOWN LayerException.
 */
package com.calroto.sdk.internal.tasks;

import com.calroto.async.task.SimpleTask;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.transport.sync.SyncConnection;

public class CancelPushTask extends SimpleTask {

    public CancelPushTask(SimpleTask.Callback callback, Args args) {
        super(callback, args);
    }

    @Override
    protected final Object perform(Object o) throws Exception {
        return cancelPush((Args) o);
    }

    /**
     * Declares no checked exceptions while throwing LayerException, which therefore has to be an
     * unchecked exception type.
     */
    private static Void cancelPush(Args args) {
        try {
            args.transport.cancelPush();
        } catch (Exception e) {
            throw new LayerException(LayerException.Type.UNKNOWN, "Could not cancel push", e);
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
