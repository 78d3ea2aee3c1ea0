/*
 * Keeps the in-memory set of block policies in step with local persistence and the server. Local
 * adds and removes update the set at once and notify listeners, then, on the executor, record a
 * pending change and start a PolicySyncMaster run. That run posts the pending changes, or, when
 * none are pending, fetches the server list and calls back into applyPolicies. The fair lock
 * orders every writer, and listeners are called on the changing thread with that lock held.
 */
package com.calroto.sdk.internal.policy;

import com.calroto.flow.execution.NamedTaskExecutor;
import com.calroto.flow.execution.TaskExecutor;
import com.calroto.sdk.internal.LayerSession;
import com.calroto.sdk.internal.utils.Logging;
import com.calroto.sdk.policy.Policy;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class PolicyManager {
    /**
     * Runs the persistence writes and sync runs started by this manager; shutdown and
     * cancelPendingTasks cancel what is queued here.
     */
    private final TaskExecutor executor = new NamedTaskExecutor("PolicyExecutor", 5L, TimeUnit.SECONDS);
    private final List<PolicyManagerChangeListener> listeners = new LinkedList();
    /**
     * Fair, so waiting writers take the lock in arrival order.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private final LinkedHashSet<Policy> policies;
    private final LayerSession session;

    public interface PolicyManagerChangeListener {
        void onPoliciesChanged(List<Policy> oldPolicies, List<Policy> newPolicies);

        void onPoliciesSynced();
    }

    public final void addChangeListener(PolicyManagerChangeListener listener) {
        this.listeners.add(listener);
    }

    public final LinkedHashSet<Policy> getPolicies() {
        // The copy and each change of the set hold the set's own monitor, not the lock, which
        // is held while the database is written.
        synchronized (this.policies) {
            return new LinkedHashSet(this.policies);
        }
    }

    public final Boolean addPolicy(final Policy policy) {
        Logging.traceEnter();
        try {
            this.lock.lock();
            // Returns false for a policy already in the set or one that is not BLOCK; the set is
            // left unchanged and nothing is scheduled.
            if (this.policies.contains(policy) || policy.getPolicyType() != Policy.PolicyType.BLOCK) {
                return Boolean.valueOf(false);
            }
            // The old and new snapshots are copies, so listeners get lists that later changes to
            // the set do not alter.
            List oldPolicies = new LinkedList(this.policies);
            synchronized (this.policies) {
                this.policies.add(policy);
            }
            List newPolicies = new LinkedList(this.policies);
            // The persistence write and sync run happen later on the executor, so the caller
            // returns before the server hears of the block; the pending entry written here is what
            // PolicySyncMaster.start posts.
            this.executor.execute(new Runnable() {
                public final void run() {
                    PolicyManager.this.session.getSyncPersistence().persistBlock(policy.getSentByUserID(), Boolean.valueOf(false));
                    PolicyManager.this.syncPolicies();
                }
            });
            for (PolicyManagerChangeListener listener : this.listeners) {
                listener.onPoliciesChanged(oldPolicies, newPolicies);
            }
        } finally {
            this.lock.unlock();
        }
        Logging.traceExit();
        return Boolean.valueOf(true);
    }

    /**
     * Mirror of addPolicy: returns false unless the policy is in the set and is BLOCK, otherwise
     * removes it, records a pending unblock and starts a sync.
     */
    public final Boolean removePolicy(final Policy policy) {
        Logging.traceEnter();
        try {
            this.lock.lock();
            if (!this.policies.contains(policy) || policy.getPolicyType() != Policy.PolicyType.BLOCK) {
                return Boolean.valueOf(false);
            }
            List oldPolicies = new LinkedList(this.policies);
            synchronized (this.policies) {
                this.policies.remove(policy);
            }
            List newPolicies = new LinkedList(this.policies);
            this.executor.execute(new Runnable() {
                public final void run() {
                    PolicyManager.this.session.getSyncPersistence().persistUnblock(policy.getSentByUserID(), Boolean.valueOf(false));
                    PolicyManager.this.syncPolicies();
                }
            });
            for (PolicyManagerChangeListener listener : this.listeners) {
                listener.onPoliciesChanged(oldPolicies, newPolicies);
            }
        } finally {
            this.lock.unlock();
        }
        Logging.traceExit();
        return Boolean.valueOf(true);
    }

    /**
     * Wraps each user ID in a fresh BLOCK policy so that pending ID lists can be subtracted from
     * policy sets.
     */
    private static LinkedHashSet<Policy> toPolicySet(List<String> blockedUserIds) {
        LinkedHashSet<Policy> blockedPolicies = new LinkedHashSet();
        for (String userID : blockedUserIds) {
            blockedPolicies.add(new PolicyImpl(Policy.PolicyType.BLOCK, userID));
        }
        return blockedPolicies;
    }

    /**
     * Collects user IDs in iteration order, skipping null policies and null IDs; repeated IDs
     * collapse to one entry.
     */
    public static Set<String> getBlockedUserIds(LinkedHashSet<Policy> policies) {
        LinkedHashSet<String> rv = new LinkedHashSet();
        for (Policy p : policies) {
            if (!(p == null || p.getSentByUserID() == null)) {
                rv.add(p.getSentByUserID());
            }
        }
        return rv;
    }

    /**
     * The first sync is started here, so a PolicySyncMaster run may already be under way when the
     * constructor returns.
     */
    public PolicyManager(LayerSession session) {
        try {
            Logging.traceEnter();
            this.lock.lock();
            this.policies = new LinkedHashSet();
            this.session = session;
            syncPolicies();
        } finally {
            this.lock.unlock();
            Logging.traceExit();
        }
    }

    /**
     * Replaces the set with the server's list, after recording in persistence the differences that
     * are not already pending. A null list, an equal list, or both sides being empty leaves
     * everything as it is.
     */
    final void applyPolicies(List<Policy> newPolicies) {
        if (newPolicies != null) {
            LinkedHashSet<Policy> newPolicySet = new LinkedHashSet(newPolicies);
            try {
                this.lock.lock();
                if ((!newPolicies.isEmpty() || !this.policies.isEmpty()) && !newPolicySet.equals(this.policies)) {
                    LinkedHashSet<Policy> toBlockSet = new LinkedHashSet(newPolicySet);
                    LinkedHashSet<Policy> toUnblockSet = new LinkedHashSet(this.policies);
                    toBlockSet.removeAll(this.policies);
                    toUnblockSet.removeAll(newPolicySet);
                    // Changes still waiting to be posted take precedence over the server's list
                    LinkedHashSet<Policy> persistedBlocks = toPolicySet(this.session.getSyncPersistence().getPendingBlocks());
                    toBlockSet.removeAll(toPolicySet(this.session.getSyncPersistence().getPendingUnblocks()));
                    // Example: current {A, B}, server {B, C}, pending block for A. toBlockSet is
                    // {C}; toUnblockSet starts as {A} and becomes empty. So only C is persisted as
                    // a block.
                    toUnblockSet.removeAll(persistedBlocks);
                    // Returning here also skips replacing the set, so when every difference is
                    // already pending the in-memory set keeps its local state.
                    if (toBlockSet.isEmpty() && toUnblockSet.isEmpty()) {
                        Logging.log(2, "Nothing new in toBlockSet and toUnblockSet, bailing");
                        return;
                    }
                    Iterator it = toBlockSet.iterator();
                    while (it.hasNext()) {
                        Policy thisPolicy = (Policy) it.next();
                        if (!(thisPolicy == null || thisPolicy.getSentByUserID() == null)) {
                            Logging.log(2, "Persisting block for: " + thisPolicy.getSentByUserID());
                            this.session.getSyncPersistence().persistBlock(thisPolicy.getSentByUserID(), Boolean.valueOf(true));
                        }
                    }
                    it = toUnblockSet.iterator();
                    while (it.hasNext()) {
                        Policy thisPolicy = (Policy) it.next();
                        if (!(thisPolicy == null || thisPolicy.getSentByUserID() == null)) {
                            Logging.log(2, "Persisting unblock for: " + thisPolicy.getSentByUserID());
                            this.session.getSyncPersistence().persistUnblock(thisPolicy.getSentByUserID(), Boolean.valueOf(true));
                        }
                    }
                    List<Policy> oldPolicies = new LinkedList(this.policies);
                    List<Policy> policies = new LinkedList(newPolicySet);
                    // Clearing and refilling under the monitor means a concurrent getPolicies copy
                    // sees either all old or all new contents.
                    synchronized (this.policies) {
                        this.policies.clear();
                        this.policies.addAll(newPolicySet);
                    }
                    for (PolicyManagerChangeListener listener : this.listeners) {
                        listener.onPoliciesChanged(oldPolicies, policies);
                    }
                }
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * Each listener gets onPoliciesSynced for every finished post; the user and direction in args
     * are not passed on.
     */
    final void onPolicyPostResult(PostPolicyTask.PostPolicyArgs args) {
        for (PolicyManagerChangeListener listener : this.listeners) {
            String userId = args.userId;
            boolean block = args.block.booleanValue();
            listener.onPoliciesSynced();
        }
    }

    /**
     * Only cancels; unlike shutdown it does not shut down or purge the executor or drop listeners.
     */
    public final void cancelPendingTasks() {
        this.executor.cancelAll();
    }

    /**
     * Listeners are cleared last, so changes made after shutdown notify no one.
     */
    public final void shutdown() {
        this.executor.cancelAll();
        this.executor.shutdown();
        this.executor.purge();
        this.listeners.clear();
    }

    /**
     * Each call builds a new PolicySyncMaster, so overlapping calls run separate sync passes on
     * the same executor.
     */
    public final void syncPolicies() {
        new PolicySyncMaster(this.executor, this.session.getSyncClient(), this.session.getSyncPersistence(), this).start();
    }
}
