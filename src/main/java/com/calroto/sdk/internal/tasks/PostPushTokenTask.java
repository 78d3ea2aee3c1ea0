/*
 * Sends a push token to the server through the sync connection and returns null. A false return
 * from setPushToken and a SyncException both end in an UNKNOWN LayerException with the same
 * message; only the SyncException case carries a cause.
 */
package com.calroto.sdk.internal.tasks;

import com.calroto.async.task.SimpleTask;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.transport.sync.SyncConnection;
import com.calroto.transport.sync.SyncException;

public class PostPushTokenTask extends SimpleTask {

    public PostPushTokenTask(SimpleTask.Callback callback, Args args) {
        super(callback, args);
    }

    @Override
    protected final Object perform(Object o) throws Exception {
        return postPushToken((Args) o);
    }

    /**
     * Declares no checked exceptions, so both LayerException throws rely on that type being
     * unchecked.
     */
    private static Void postPushToken(Args args) {
        try {
            if (!args.transport.setPushToken(args.token)) {
                throw new LayerException(LayerException.Type.UNKNOWN, "Could not set GCM token");
            }
            LayerClientImpl client = args.client;
        } catch (SyncException e) {
            throw new LayerException(LayerException.Type.UNKNOWN, "Could not set GCM token", e);
        }
        return null;
    }

    public static class Args {
        private final LayerClientImpl client;
        private final SyncConnection transport;
        private final String token;

        public Args(LayerClientImpl client, SyncConnection transport, String token) {
            this.client = client;
            this.transport = transport;
            this.token = token;
        }
    }
}
