/*
 * Runs one sync pass. It either posts every change recorded as pending in persistence or, when
 * nothing is pending, fetches the server's block list. Results flow back through
 * onTaskStateChanged: a fetched list goes to PolicyManager.applyPolicies and each post result to
 * onPolicyPostResult.
 */
package com.calroto.sdk.internal.policy;

import com.calroto.flow.TaskMaster;
import com.calroto.flow.execution.TaskExecutor;
import com.calroto.flow.task.Task;
import com.calroto.sdk.internal.persistence.SyncPersistence;
import com.calroto.transport.sync.SyncClient;

import java.util.List;

public class PolicySyncMaster extends TaskMaster {
    private final SyncClient transport;

    private final SyncPersistence persistence;

    private final PolicyManager policyManager;

    public PolicySyncMaster(TaskExecutor executor, SyncClient transport, SyncPersistence persistence, PolicyManager policyManager) {
        super(executor);
        this.transport = transport;
        this.persistence = persistence;
        this.policyManager = policyManager;
    }

    @Override
    protected final void onTaskStateChanged(Task task, int priorState) {
        // A GetPoliciesTask result is not checked here; applyPolicies itself ignores a null list.
        if (priorState == 1) {
            runTask(task);
        } else if ((task instanceof GetPoliciesTask) && priorState == 3) {
            this.policyManager.applyPolicies((List) ((GetPoliciesTask) task).getResult());
        } else if ((task instanceof PostPolicyTask) && priorState == 3) {
            this.policyManager.onPolicyPostResult((PostPolicyTask.PostPolicyArgs) ((PostPolicyTask) task).getResult());
        }
    }

    @Override
    public final boolean start() {
        // Example: pending blocks [u1, u2] and pending unblocks [u3] give three PostPolicyTasks,
        // two with block true and one with block false, and no fetch.
        List<String> pendingBlocks = this.persistence.getPendingBlocks();
        List<String> pendingUnblocks = this.persistence.getPendingUnblocks();
        if (!pendingBlocks.isEmpty()) {
            for (String userId : pendingBlocks) {
                PostPolicyTask.PostPolicyArgs postArgs = new PostPolicyTask.PostPolicyArgs();
                postArgs.userId = userId;
                postArgs.block = Boolean.valueOf(true);
                Task[] tasks = new Task[1];
                tasks[0] = new PostPolicyTask(this.transport, this.persistence, postArgs).toTask();
                addTasks(tasks);
            }
        }
        if (!pendingUnblocks.isEmpty()) {
            for (String userId2 : pendingUnblocks) {
                PostPolicyTask.PostPolicyArgs postArgs = new PostPolicyTask.PostPolicyArgs();
                postArgs.userId = userId2;
                postArgs.block = Boolean.valueOf(false);
                Task[] tasks = new Task[1];
                tasks[0] = new PostPolicyTask(this.transport, this.persistence, postArgs).toTask();
                addTasks(tasks);
            }
        }
        // The server list is fetched only on a pass with nothing pending; a pass that posts
        // changes does not fetch.
        if (pendingBlocks.isEmpty() && pendingUnblocks.isEmpty()) {
            addTasks(new Task[]{new GetPoliciesTask(this.transport, this.persistence, null).toTask()});
        }
        if (getTasks().isEmpty()) {
            setState(3);
            return false;
        }
        // Only tasks whose state is 1 are started here.
        for (Task task : getTasks()) {
            if (task.getState() == 1) {
                runTask(task);
            }
        }
        return true;
    }
}
