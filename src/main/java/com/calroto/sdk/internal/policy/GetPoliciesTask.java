/*
 * Fetches the server's blocked-user list and turns it into BLOCK policies, and PolicySyncMaster
 * passes the result on to PolicyManager.applyPolicies. A null result means nothing was fetched,
 * either because no transport was given or because the call failed, and in the failed case the
 * error is reported through the task.
 */
package com.calroto.sdk.internal.policy;

import com.calroto.flow.task.ParameterizedTask;
import com.calroto.flow.task.TaskError;
import com.calroto.sdk.internal.persistence.SyncPersistence;
import com.calroto.sdk.internal.utils.Logging;
import com.calroto.sdk.policy.Policy;
import com.calroto.transport.sync.SyncClient;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GetPoliciesTask extends ParameterizedTask {
    private final SyncClient transport;

    private final SyncPersistence persistence;

    @Override
    protected final Object perform(Object obj) throws Exception {
        return fetchPolicies((Void) obj);
    }

    /**
     * Only the keys of the blocked-users map are used. A null map gives an empty list, which the
     * manager reads as the server blocking nobody.
     */
    private List<Policy> fetchPolicies(Void arg) throws Exception {
        List<Policy> policies = null;
        if (this.transport != null) {
            policies = new LinkedList<>();
            try {
                Map<String, Date> badBoySet = this.transport.getBlockedUsers();
                if (badBoySet != null) {
                    for (String userID : badBoySet.keySet()) {
                        Logging.log(2, "Server says to block: " + userID);
                        policies.add(new PolicyImpl(Policy.PolicyType.BLOCK, userID));
                    }
                }
            } catch (Exception error) {
                reportError(new TaskError(this, arg, error.getMessage(), error));
                // A failed fetch returns null rather than a partial list, and applyPolicies
                // ignores a null list.
                policies = null;
            }
        }
        return policies;
    }

    public GetPoliciesTask(SyncClient transport, SyncPersistence persistence, Void arg) {
        super(null);
        this.transport = transport;
        this.persistence = persistence;
    }
}
