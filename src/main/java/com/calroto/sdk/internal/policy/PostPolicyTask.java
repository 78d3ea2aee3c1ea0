/*
 * Sends one pending block or unblock for a user to the server and, once the server call returns,
 * clears that pending entry from persistence. It returns its arguments on success and null after a
 * reported error. A failed post leaves the entry pending, so the next PolicySyncMaster.start posts
 * it again.
 */
package com.calroto.sdk.internal.policy;

import com.calroto.flow.task.ParameterizedTask;
import com.calroto.flow.task.TaskError;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.persistence.SyncPersistence;
import com.calroto.sdk.internal.utils.Logging;
import com.calroto.transport.sync.SyncClient;
import com.calroto.transport.sync.SyncException;

public class PostPolicyTask extends ParameterizedTask {
    private final SyncClient transport;

    private final SyncPersistence persistence;

    /**
     * Filled in by PolicySyncMaster.start: block true means block and false means unblock; both
     * fields must be non-null.
     */
    static final class PostPolicyArgs {
        public Boolean block;
        public String userId;
    }

    @Override
    protected final Object perform(Object obj) throws Exception {
        return postPolicy((PostPolicyArgs) obj);
    }

    private PostPolicyArgs postPolicy(PostPolicyArgs args) throws Exception {
        // A missing field throws instead of reporting a task error.
        if (args.userId == null || args.block == null) {
            throw new IllegalArgumentException("Expected 2 arguments but got " + args.toString());
        }
        String postToken = args.userId;
        Boolean block = args.block;
        if (postToken == null || block == null) {
            throw new IllegalArgumentException("Expected valid policy but got " + postToken);
        }
        try {
            if (block.booleanValue()) {
                Logging.log("Telling the server to block: " + postToken);
                this.transport.blockUser(postToken);
            } else {
                Logging.log("Telling the server to unblock: " + postToken);
                this.transport.unblockUser(postToken);
            }
        } catch (SyncException syncEx) {
            // Each listed strategy, retryable or not, is reported and ends the task with null
            // without touching persistence.
            switch (syncEx.getRetryStrategy()) {
                case RETRYABLE_RECERTIFIABLE:
                case RETRYABLE_CHALLENGE:
                case RETRYABLE_UNKNOWN:
                    reportError(new TaskError(this, postToken, syncEx.getMessage(), syncEx));
                    return null;
                case UNRECOVERABLE:
                    reportError(new TaskError(this, postToken, syncEx.getMessage(), syncEx));
                    return null;
            }
        }
        // Clearing only after the server call means an interruption in between leaves the entry
        // pending, to be posted again.
        try {
            if (block.booleanValue()) {
                this.persistence.clearPendingBlock(postToken);
            } else {
                this.persistence.clearPendingUnblock(postToken);
            }
            return args;
        } catch (LayerException blockError) {
            reportError(new TaskError(this, postToken, blockError.getMessage(), blockError));
            return null;
        }
    }

    public PostPolicyTask(SyncClient transport, SyncPersistence persistence, PostPolicyArgs args) {
        super(args);
        this.transport = transport;
        this.persistence = persistence;
    }
}
