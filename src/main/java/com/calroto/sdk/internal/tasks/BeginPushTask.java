/*
 * Calls beginPush on the sync connection once and returns null; any exception is wrapped, with its
 * cause kept, in a LayerException of type UNKNOWN, so callers see a single failure type.
 */
package com.calroto.sdk.internal.tasks;

import com.calroto.async.task.SimpleTask;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.transport.sync.SyncConnection;

public class BeginPushTask extends SimpleTask {

    public BeginPushTask(SimpleTask.Callback callback, Args args) {
        super(callback, args);
    }

    @Override
    protected final Object perform(Object o) throws Exception {
        return beginPush((Args) o);
    }

    private static Void beginPush(Args args) throws Exception {
        try {
            args.transport.beginPush();
        } catch (Exception e) {
            throw new LayerException(LayerException.Type.UNKNOWN, "Could not begin push", e);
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
