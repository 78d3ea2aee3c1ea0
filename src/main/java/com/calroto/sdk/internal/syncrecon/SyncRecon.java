/*
 * Runs sync-and-reconcile passes on background executors and, after a cold sync that leaves work
 * behind, chains historic passes on a second pair of executors. runSync adjusts the Contract for
 * its Type and queues a SyncTask on the recon executor. The task reconciles outbound changes,
 * starts a SyncMaster on a sync executor and waits for it, then reconciles inbound data inside one
 * database transaction and calls completeSync. completeSync turns the collected errors into
 * LayerExceptions and hands off to handleSyncResults, which starts, resumes or repeats passes. The
 * four AtomicBoolean flags are instance state read and written by every SyncTask of one SyncRecon.
 */
package com.calroto.sdk.internal.syncrecon;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Process;

import com.calroto.common.concurrent.BoundedPausableExecutor;
import com.calroto.common.concurrent.PausableExecutor;
import com.calroto.common.concurrent.SimplePausableExecutor;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.alerters.SyncAlerter;
import com.calroto.sdk.internal.messaging.ChangeableCache;
import com.calroto.sdk.internal.messaging.ChangeableContext;
import com.calroto.sdk.internal.messaging.ChangeableTransaction;
import com.calroto.sdk.internal.persistence.SyncPersistence;
import com.calroto.sdk.internal.policy.PolicyManager;
import com.calroto.sdk.internal.syncrecon.recon.InboundRecon;
import com.calroto.sdk.internal.syncrecon.recon.OutboundRecon;
import com.calroto.sdk.internal.syncrecon.sync.SyncError;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.utils.Logging;
import com.calroto.transport.sync.SyncException;
import com.calroto.transport.sync.SyncTransport;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class SyncRecon {

    private static final String logTag = SyncRecon.class.getSimpleName();

    /**
     * Set by cancel() and by SyncTask.cancel, and cleared at the start of every SyncTask.run;
     * SyncTask.isCancelled reports it.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Set only by SyncTask.cancel and cleared at the start of each SyncTask.run; isStopped reports
     * it.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * True from the moment a COLD_SYNCRECON is queued until handleSyncResults sees the cold or
     * historic results finished. While it is true, runSync keeps the historic executors, and
     * finished NORMAL_PRIORITY passes resume them.
     */
    private final AtomicBoolean coldSyncActive = new AtomicBoolean(false);
    /**
     * True while a historic follow-up pass is scheduled; TIMER_SYNCRECON and
     * LOW_PRIORITY_SYNCRECON requests are dropped while it is set.
     */
    private final AtomicBoolean historicSyncActive = new AtomicBoolean(false);

    /**
     * The sync executors run SyncMaster work and the recon executors run SyncTasks. The historic
     * pair stays null until handleSyncResults or resume builds it, so every use of that pair
     * checks for null first.
     */
    private PausableExecutor syncExecutor;
    private PausableExecutor historicSyncExecutor;
    private PausableExecutor syncReconExecutor;
    private PausableExecutor historicSyncReconExecutor;

    /**
     * Only the regular pair is built here; the historic pair starts as null.
     */
    public SyncRecon() {
        this.syncExecutor = createSyncExecutor();
        this.syncReconExecutor = createSyncReconExecutor();
    }

    /**
     * Pausing keeps the executors and their queues, so resume can restart them.
     */
    public final void pause() {
        syncExecutor.pause();
        syncReconExecutor.pause();

        if (historicSyncExecutor != null) {
            historicSyncExecutor.pause();
        }

        if (historicSyncReconExecutor != null) {
            historicSyncReconExecutor.pause();
        }
    }

    /**
     * Rebuilds any executor that is null, terminating or terminated before resuming it, so resume
     * also works after shutdown. It fills in the historic pair too, using the bounded SyncExecutor
     * factory for both, so after resume neither historic field is null.
     */
    public final void resume() {
        if (syncReconExecutor == null || syncReconExecutor.isTerminating() || syncReconExecutor.isTerminated()) {
            syncReconExecutor = createSyncReconExecutor();
        }

        if (syncExecutor == null || syncExecutor.isTerminating() || syncExecutor.isTerminated()) {
            syncExecutor = createSyncExecutor();
        }

        if (historicSyncExecutor == null || historicSyncExecutor.isTerminating() || historicSyncExecutor.isTerminated()) {
            historicSyncExecutor = createSyncExecutor();
        }

        if (historicSyncReconExecutor == null || historicSyncReconExecutor.isTerminating() || historicSyncReconExecutor.isTerminated()) {
            historicSyncReconExecutor = createSyncExecutor();
        }

        syncExecutor.resume();
        syncReconExecutor.resume();
        historicSyncExecutor.resume();
        historicSyncReconExecutor.resume();
    }

    /**
     * Pauses every executor, calls shutdownNow, then waits up to 10 seconds for each one in turn,
     * so the call can block for up to 40 seconds. An exception from one wait skips the waits that
     * follow it.
     */
    public final void shutdown() {
        this.syncExecutor.pause();
        this.syncReconExecutor.pause();

        if (historicSyncExecutor != null) {
            historicSyncExecutor.pause();
        }

        if (historicSyncReconExecutor != null) {
            historicSyncReconExecutor.pause();
        }

        this.syncExecutor.shutdownNow();
        this.syncReconExecutor.shutdownNow();

        if (historicSyncExecutor != null) {
            historicSyncExecutor.shutdownNow();
        }
        if (historicSyncReconExecutor != null) {
            historicSyncReconExecutor.shutdownNow();
        }

        try {
            syncExecutor.awaitTermination(10, TimeUnit.SECONDS);
            syncReconExecutor.awaitTermination(10, TimeUnit.SECONDS);

            if (historicSyncExecutor != null) {
                historicSyncExecutor.awaitTermination(10, TimeUnit.SECONDS);
            }

            if (historicSyncReconExecutor != null) {
                historicSyncReconExecutor.awaitTermination(10, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            // Failures while waiting for termination are ignored.
        }
    }

    /**
     * Recon executor: the simple pausable variant, built with the same 15000 ms argument as the
     * sync executor.
     */
    private static PausableExecutor createSyncReconExecutor() {
        return new SimplePausableExecutor("SyncReconExecutor", 15000, TimeUnit.MILLISECONDS);
    }

    /**
     * Sync executor: the bounded variant with a limit of 256.
     */
    private static PausableExecutor createSyncExecutor() {
        return new BoundedPausableExecutor("SyncExecutor", 256, 15000, TimeUnit.MILLISECONDS);
    }

    /**
     * The request is dropped without any callback when two or more tasks are already waiting in
     * the recon queue. With one waiting, it is accepted and the queue then holds two.
     */
    public final void runSync(Contract contract, Results results, boolean outboundEnabled, boolean inboundEnabled) {
        if (syncReconExecutor.getQueue().size() > 1) return;

        Type type = contract.getType();
        Logging.log(2, "SyncRecon type " + type);

        // Each accepted type fixes the thread priority that its SyncTask.run applies to the
        // executor thread.
        switch (type) {
            // A cold sync asks the contract for a reset and a historic sync. It sets
            // coldSyncActive before queuing, so the teardown at the end of this method leaves the
            // historic executors alone.
            case COLD_SYNCRECON:
                Logging.log("Cold Sync start");
                contract.getThreadPriority().set(Process.THREAD_PRIORITY_DEFAULT);
                contract.getResetRequired().set(true);
                contract.getHistoricSyncRequested().set(true);
                coldSyncActive.getAndSet(true);
                break;
            case TIMER_SYNCRECON:
                if (historicSyncActive.get()) {
                    Logging.log(2, "Not executing TIMER_SYNCRECON sync as historic sync is in progress");
                    return;
                }
                contract.getThreadPriority().set(Process.THREAD_PRIORITY_BACKGROUND);
                break;
            // Pauses the historic pair while this pass runs. handleSyncResults resumes them when
            // this pass ends while a cold sync is still active.
            case NORMAL_PRIORITY_SYNCRECON:
                if (historicSyncExecutor != null) {
                    historicSyncExecutor.pause();
                }

                if (historicSyncReconExecutor != null) {
                    historicSyncReconExecutor.pause();
                }

                contract.getThreadPriority().set(Process.THREAD_PRIORITY_DEFAULT);
                break;
            case LOW_PRIORITY_SYNCRECON:
                if (historicSyncActive.get()) {
                    Logging.log(2, "Not executing LOW_PRIORITY_SYNCRECON sync as historic sync is in progress");
                    return;
                }
                contract.getThreadPriority().set(Process.THREAD_PRIORITY_BACKGROUND);
                break;
            case TEST_SYNCRECON:
                contract.getThreadPriority().set(Process.THREAD_PRIORITY_BACKGROUND);
                break;
            // INVALID has no case of its own and reaches this throw.
            default:
                throw new IllegalStateException("Unknown SyncRecon Type");
        }

        // The SyncTask constructor registers the task as the contract's cancel callback. Its
        // SyncMaster uses syncExecutor; historic tasks get historicSyncExecutor instead.
        SyncTask syncTask = new SyncTask(contract, results, outboundEnabled, inboundEnabled, syncExecutor);
        syncReconExecutor.execute(syncTask);

        // When no cold sync is active, leftover historic executors are paused, shut down and
        // waited on for up to 10 seconds each on the calling thread. If the wait is interrupted,
        // the interruption is logged and the field keeps its old executor.
        if (!coldSyncActive.get() && historicSyncReconExecutor != null) {
            if (historicSyncExecutor != null) {
                try {
                    historicSyncExecutor.pause();
                    historicSyncExecutor.shutdownNow();

                    if (historicSyncExecutor != null) {
                        historicSyncExecutor.awaitTermination(10, TimeUnit.SECONDS);
                    }

                    // Nulling the field lets handleSyncResults build a fresh executor for the next
                    // cold sync.
                    historicSyncExecutor = null;
                } catch (InterruptedException e) {
                    Logging.log(e);
                }
            }

            if (historicSyncReconExecutor != null) {
                try {
                    historicSyncReconExecutor.pause();
                    historicSyncReconExecutor.shutdownNow();

                    if (historicSyncReconExecutor != null) {
                        historicSyncReconExecutor.awaitTermination(10, TimeUnit.SECONDS);
                    }

                    historicSyncReconExecutor = null;
                } catch (InterruptedException e) {
                    Logging.log(e);
                }
            }
        }
    }

    /**
     * Runs at the end of every pass that reaches completeSync, on the executor thread; the
     * callback is told first in every case. For an unfinished cold pass, the status map decides.
     * Example {a:-1, b:3}: b is not -1, so a historic pass is scheduled. Example {a:-1}, or an
     * empty map: the cold sync counts as done and both flags are cleared.
     */
    private void handleSyncResults(Contract contract, SyncMaster master, Results results, boolean outboundEnabled, boolean inboundEnabled) {
        if (contract.getCallback() != null) {
            contract.getCallback().onSyncComplete();
        }

        if (!results.isComplete()) {
            // An unfinished COLD pass only acts while coldSyncActive holds; otherwise nothing
            // follows.
            if (contract.getType() == Type.COLD_SYNCRECON) {
                if (coldSyncActive.get()) {
                    Map<UUID, Integer> statusByUuid = results.getStatusByUuid().get();
                    boolean complete = true;
                    for (UUID uuid : statusByUuid.keySet()) {
                        if (statusByUuid.get(uuid) != -1) {
                            complete = false;
                            break;
                        }
                    }

                    if (complete) {
                        coldSyncActive.set(false);
                        historicSyncActive.set(false);
                        return;
                    }

                    // Set before scheduling so that timer and low-priority requests are dropped
                    // while the historic pass runs.
                    historicSyncActive.set(true);

                    // The same contract is reused for the historic pass, with background priority,
                    // the status map from these results, concurrency 1000 and retry priority 1.
                    contract.getThreadPriority().set(Process.THREAD_PRIORITY_BACKGROUND);
                    contract.getStatusByUuid().set(results.getStatusByUuid().get());
                    contract.getConcurrency().set(1000);
                    contract.getRetryPriority().set(1);
                    // Separate Results, so the counts of the finished pass are not mixed into the
                    // historic ones.
                    Results HSresults = new Results();

                    // Both historic executors are made only when missing and are reused while
                    // non-null.
                    if (historicSyncExecutor == null) {
                        historicSyncExecutor = new BoundedPausableExecutor("HistoricSyncExecutor", 256, 15000, TimeUnit.MILLISECONDS);
                    }

                    if (historicSyncReconExecutor == null) {
                        historicSyncReconExecutor = new BoundedPausableExecutor("HistoricSyncReconExecutor", 256, 15000, TimeUnit.MILLISECONDS);
                    }

                    // The contract keeps type COLD_SYNCRECON, so when this pass ends
                    // handleSyncResults takes the COLD branch again. Unfinished results with a
                    // status other than -1 then schedule yet another historic pass, until one
                    // finishes.
                    historicSyncReconExecutor.execute(new SyncTask(contract, HSresults, outboundEnabled, inboundEnabled, historicSyncExecutor));
                }
            } else if (contract.getType() == Type.NORMAL_PRIORITY_SYNCRECON && coldSyncActive.get()) {
                // An unfinished normal pass during a cold sync is not retried; it only resumes the
                // historic work that runSync paused.
                resumeHistoricSync();
            } else {
                // Other unfinished passes are run again with fresh Results, through runSync's
                // queue and historic checks.
                Results localResults = new Results();
                runSync(contract, localResults, outboundEnabled, inboundEnabled);
            }
        } else {
            // A finished cold pass clears both flags.
            if (contract.getType() == Type.COLD_SYNCRECON) {
                coldSyncActive.set(false);
                historicSyncActive.set(false);
                Logging.log("Cold Sync complete");
            } else if (contract.getType() == Type.NORMAL_PRIORITY_SYNCRECON) {
                if (coldSyncActive.get()) {
                    resumeHistoricSync();
                }
            }
        }
    }

    /**
     * Called from the SyncMaster onFinished callback, just before the timeout latch is released.
     */
    private void onSyncMasterStateChanged(Contract contract, SyncMaster master, SyncMaster.State state) {
        // The callback is only looked up here; it is not notified.
        if (contract.getCallback() != null) {
            contract.getCallback();
        }
    }

    /**
     * Reached through SyncTask.addError, both for SyncMaster errors and for errors raised by
     * SyncTask itself; in the latter case master is null.
     */
    private void onSyncMasterError(Contract contract, SyncMaster master, Error error) {
        // The callback is only looked up here; it is not notified.
        if (contract.getCallback() != null) {
            contract.getCallback();
        }
    }

    /**
     * Resumes only executors that exist and are paused; it does nothing when neither exists.
     */
    private void resumeHistoricSync() {
        if (historicSyncReconExecutor != null) {
            if (historicSyncReconExecutor.isPaused()) {
                historicSyncReconExecutor.resume();
            }
        }

        if (historicSyncExecutor != null) {
            if (historicSyncExecutor.isPaused()) {
                historicSyncExecutor.resume();
            }
        }
    }

    // Pauses sync recon and marks running sync tasks as cancelled.
    public final void cancel() {
        // Only the recon executors are paused; the sync executors keep the work already handed to
        // them.
        syncReconExecutor.pause();
        if (historicSyncReconExecutor != null) {
            historicSyncReconExecutor.pause();
        }
        // The next SyncTask.run sets this back to false, so a cancel only reaches the task running
        // when it was called.
        cancelled.set(true);
    }

    // Resumes the executors paused by cancel().
    public final void resumeAfterCancel() {
        // Leaves cancelled as it is; the flag stays true until the next task begins run.
        syncReconExecutor.resume();
        if (historicSyncReconExecutor != null) {
            historicSyncReconExecutor.resume();
        }
    }

    /**
     * True only after a SyncTask.cancel, until the next task starts running.
     */
    public final boolean isStopped() {
        return stopped.get();
    }

    public enum Type {
        INVALID,
        COLD_SYNCRECON,
        TIMER_SYNCRECON,
        LOW_PRIORITY_SYNCRECON,
        NORMAL_PRIORITY_SYNCRECON,
        TEST_SYNCRECON;

        /**
         * values() already returns a new array; the clone makes a second copy for each call.
         */
        public static Type[] getValues() {
            return values().clone();
        }
    }

    /**
     * Per-request state shared with OutboundRecon, InboundRecon and SyncMaster. Its atomic fields
     * are changed by runSync and handleSyncResults between passes, and they carry over into the
     * historic passes that reuse this contract.
     */
    public static class Contract implements InboundRecon.Contract, OutboundRecon.Contract, SyncMaster.Contract {
        private final Type type;
        private final String name;
        private final SyncTransport transport;
        private final SyncPersistence persistence;
        private final ChangeableContext context;
        private final SyncAlerter alerter;
        private final ConcurrentSkipListSet<Long> syncedIds;
        private final SyncReconCallback callback;
        private final ConcurrentLinkedQueue<Error> errors;
        private final PolicyManager policyManager;

        /**
         * Starts at the constructor's value and is raised to 1000 for historic passes.
         */
        private AtomicInteger concurrency = new AtomicInteger(0);
        /**
         * Read once at the start of each SyncTask.run and applied to the executor thread.
         */
        private AtomicInteger threadPriority = new AtomicInteger(Process.THREAD_PRIORITY_BACKGROUND);
        private AtomicBoolean historicSyncRequested = new AtomicBoolean(false);
        /**
         * Null until handleSyncResults copies in the status map of an unfinished cold pass.
         */
        private AtomicReference<Map<UUID, Integer>> statusByUuid = new AtomicReference<Map<UUID, Integer>>();
        private AtomicBoolean resetRequired = new AtomicBoolean(false);
        private AtomicInteger retryPriority = new AtomicInteger(Process.THREAD_PRIORITY_BACKGROUND);

        /**
         * Replaced at the start of every SyncTask.run with a new SYNC_RECON cache transaction.
         */
        private ChangeableTransaction transaction;
        /**
         * Set by each SyncTask constructor, so the most recently built task owns cancellation.
         * isCancelled and cancel have nothing to delegate to until one task has been built.
         */
        private CancelCallback cancelCallback;

        public Contract(Type type, int concurrency, String name, SyncTransport transport, SyncPersistence persistence, ChangeableContext context, SyncAlerter alerter,
                        SyncReconCallback callback, PolicyManager policyManager) {
            this.type = type;
            this.concurrency.set(concurrency);
            this.name = name;
            this.transport = transport;
            this.persistence = persistence;
            this.context = context;
            this.alerter = alerter;
            this.callback = callback;
            this.syncedIds = new ConcurrentSkipListSet<>();
            this.errors = new ConcurrentLinkedQueue<>();
            this.policyManager = policyManager;
        }

        /**
         * One SyncPersistence object serves as the outbound, sync-master, inbound and conversation
         * persistence; SyncTask.run casts the inbound one back to SyncPersistence.
         */
        @Override
        public final OutboundRecon.Persistence getOutboundPersistence() {
            return persistence;
        }

        @Override
        public final SyncMaster.Persistence getSyncMasterPersistence() {
            return persistence;
        }

        @Override
        public final InboundRecon.Persistence getInboundPersistence() {
            return persistence;
        }

        public final ConversationLastMessageService.Persistence getConversationPersistence() {
            return persistence;
        }

        @Override
        public final AtomicInteger getConcurrency() {
            return concurrency;
        }

        @Override
        public final AtomicInteger getRetryPriority() {
            return retryPriority;
        }

        @Override
        public final String getName() {
            return name;
        }

        @Override
        public final SyncTransport getTransport() {
            return transport;
        }

        public final SyncPersistence getSyncPersistence() {
            return persistence;
        }

        @Override
        public final ChangeableContext getContext() {
            return context;
        }

        /**
         * Fetched from the context on each call, not stored.
         */
        @Override
        public final ChangeableCache getChangeableCache() {
            return context.getChangeableCache();
        }

        @Override
        public final ChangeableTransaction getTransaction() {
            return transaction;
        }

        public final SyncAlerter getAlerter() {
            return alerter;
        }

        public final SyncReconCallback getCallback() {
            return callback;
        }

        @Override
        public final ConcurrentSkipListSet<Long> getSyncedIds() {
            return this.syncedIds;
        }

        /**
         * Recomputed from the current policies on every call; with no policy manager, the result
         * is a new empty set.
         */
        @Override
        public final Set<String> getBlockedUserIds() {
            return policyManager != null ? PolicyManager.getBlockedUserIds(policyManager.getPolicies()) : new HashSet<String>();
        }

        public final ConcurrentLinkedQueue<Error> getErrors() {
            return errors;
        }

        public final void setTransaction(ChangeableTransaction transaction) {
            this.transaction = transaction;
        }

        protected final void setCancelCallback(CancelCallback cancelCallback) {
            this.cancelCallback = cancelCallback;
        }

        /**
         * Both methods delegate to the registered SyncTask, whose flags are shared by the whole
         * SyncRecon.
         */
        @Override
        public final boolean isCancelled() {
            return cancelCallback.isCancelled();
        }

        @Override
        public final void cancel() {
            cancelCallback.cancel();
        }

        public final Type getType() {
            return type;
        }

        @Override
        public final AtomicInteger getThreadPriority() {
            return threadPriority;
        }

        @Override
        public final AtomicBoolean getHistoricSyncRequested() {
            return historicSyncRequested;
        }

        @Override
        public final AtomicBoolean getResetRequired() {
            return resetRequired;
        }

        @Override
        public final AtomicReference<Map<UUID, Integer>> getStatusByUuid() {
            return statusByUuid;
        }
    }

    /**
     * The counters are filled by InboundRecon and SyncMaster during a pass.
     */
    public static class Results implements InboundRecon.Results, SyncMaster.Results {
        private AtomicInteger inboundCount = new AtomicInteger(0);
        private AtomicInteger outboundCount = new AtomicInteger(0);
        private AtomicInteger historicCount = new AtomicInteger(0);
        private AtomicReference<Map<UUID, Integer>> statusByUuid = new AtomicReference<Map<UUID, Integer>>();

        @Override
        public final AtomicInteger getInboundCount() {
            return inboundCount;
        }

        @Override
        public final AtomicInteger getOutboundCount() {
            return outboundCount;
        }

        @Override
        public final AtomicInteger getHistoricCount() {
            return historicCount;
        }

        public final boolean isComplete() {
            // Complete only when all three counters are zero or below. Example: inbound 0,
            // outbound 0, historic 2 is incomplete and triggers a follow-up pass.
            return outboundCount.get() <= 0 && inboundCount.get() <= 0 && historicCount.get() <= 0;
        }

        @Override
        public final AtomicReference<Map<UUID, Integer>> getStatusByUuid() {
            return statusByUuid;
        }
    }

    /**
     * Called once per finished pass, on the executor thread, before any follow-up is decided.
     */
    public interface SyncReconCallback {
        void onSyncComplete();
    }

    /**
     * An inner class, so it reads and writes the enclosing SyncRecon's flags and callbacks.
     */
    final class SyncTask implements CancelCallback, Runnable {
        final Contract contract;
        private final Results results;
        private final boolean outboundEnabled;
        private final boolean inboundEnabled;
        private final PausableExecutor executor;

        private SyncTask(Contract contract, Results results, boolean outboundEnabled, boolean inboundEnabled, PausableExecutor executor) {
            this.contract = contract;
            // Registering here means that a task queued but not yet running already answers the
            // contract's cancel calls.
            this.contract.setCancelCallback(this);
            this.results = results;
            this.outboundEnabled = outboundEnabled;
            this.inboundEnabled = inboundEnabled;
            this.executor = executor;
        }

        @Override
        public final boolean isCancelled() {
            return cancelled.get();
        }

        @Override
        public final void cancel() {
            // Task cancel sets both stopped and cancelled; the two flags are shared by every
            // task of this SyncRecon.
            stopped.set(true);
            cancelled.set(true);
        }

        @Override
        public final void run() {
            // Applied to the pooled executor thread; the next task running on that thread sets it
            // again.
            Process.setThreadPriority(contract.getThreadPriority().get());
            // Cleared so that an earlier cancel does not stop this run.
            cancelled.set(false);
            stopped.set(false);

            // Released by onFinished; the wait below also gives up after its timeout.
            final CountDownLatch syncTimeout = new CountDownLatch(1);

            if (contract.getAlerter() != null) {
                contract.getAlerter().alertSyncStarted();
            }

            // The cache transaction opened here is ended on each path below that finishes, with
            // success true only after the database work commits.
            contract.setTransaction(contract.getChangeableCache().beginTransaction(ChangeableTransaction.Type.SYNC_RECON));

            // A cold pass skips outbound reconciliation and always goes on to SyncMaster, whatever
            // outboundEnabled says.
            if (contract.getType() != Type.COLD_SYNCRECON) {
                try {
                    OutboundRecon.reconcile(contract);
                } catch (Throwable throwable) {
                    contract.getChangeableCache().endTransaction(contract.getTransaction(), false);
                    // The error is recorded, but completeSync is not reached, so no alerts or
                    // follow-up come from this pass.
                    addError(null, new SyncError(null, throwable, throwable.getMessage()));
                    return;
                }

                // With outbound disabled, the pass ends here and completeSync gets a null master.
                if (!outboundEnabled) {
                    contract.getChangeableCache().endTransaction(contract.getTransaction(), false);
                    completeSync(null);
                    return;
                }
            }

            // The executor is the one chosen by the caller: the regular sync executor, or the
            // historic one for historic passes.
            SyncMaster master = new SyncMaster(executor, contract, results);
            master.setCallback(new SyncMaster.Callback() {
                @Override
                public void onFinished(SyncMaster syncMaster, SyncMaster.State state) {
                    onSyncMasterStateChanged(contract, syncMaster, state);
                    syncTimeout.countDown();
                }

                @Override
                public void onError(SyncMaster syncMaster, SyncError error) {
                    addError(syncMaster, error);
                }
            }).start();

            try {
                // The boolean result is ignored. After 120000 ms without onFinished, the code goes
                // on to check the master's state anyway.
                syncTimeout.await(120000, TimeUnit.MILLISECONDS);

                // An aborted master rolls back the cache transaction and skips completeSync.
                if (master.getState().isAborted()) {
                    contract.getChangeableCache().endTransaction(contract.getTransaction(), false);
                } else {
                    SQLiteDatabase db = null;
                    boolean successful = false;
                    try {
                        // Inbound reconciliation, the last-message update and the read counter
                        // update share one database transaction. A throw from any of them skips
                        // setTransactionSuccessful, and the error is recorded.
                        db = ((SyncPersistence) contract.getInboundPersistence()).beginTransaction();

                        InboundRecon.reconcile(contract, results, db, inboundEnabled);

                        ConversationLastMessageService.update(db, contract.getSyncedIds(), contract.getConversationPersistence(),
                                contract.getChangeableCache(), contract.getTransaction());

                        Readcounter.update(db, contract.getName(), contract.getSyncPersistence());

                        db.setTransactionSuccessful();
                        successful = true;
                    } catch (Throwable throwable) {
                        addError(null, new SyncError(null, throwable, throwable.getMessage()));
                    } finally {
                        // The database transaction is ended first and the cache transaction
                        // second, with the same success flag. completeSync runs even after a
                        // failure, so the recorded errors reach the alerter.
                        try {
                            if (null != db) {
                                ((SyncPersistence) contract.getInboundPersistence()).endTransaction(db);
                            }
                        } finally {
                            contract.getChangeableCache().endTransaction(contract.getTransaction(), successful);
                            completeSync(master);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Interrupted while waiting for the sync master; the sync is abandoned.
            }
        }


        final void addError(SyncMaster master, SyncError error) {
            // The contract's error queue is shared by every pass that uses this contract.
            contract.getErrors().add(error);
            onSyncMasterError(contract, master, error);
        }

        /**
         * Maps each error to a LayerException. A null cause becomes UNKNOWN. A SyncException with
         * a code that fromErrorCode maps takes that type, and a null or unmapped code becomes
         * UNKNOWN. An SQLiteException cause becomes DEVICE_PERSISTENCE_FAILURE. Anything else
         * becomes UNKNOWN. The queue is not cleared here.
         */
        private void completeSync(SyncMaster master) {
            if (!contract.getErrors().isEmpty()) {
                List<LayerException> errors = new LinkedList<>();

                for (Error error : contract.getErrors()) {
                    if (error.getCause() == null) {
                        errors.add(new LayerException(LayerException.Type.UNKNOWN, error.getMessage(), error));
                    } else if (error.getCause() instanceof SyncException) {
                        SyncException syncException = (SyncException) error.getCause();
                        if (null == syncException.getErrorCode()) {
                            errors.add(new LayerException(LayerException.Type.UNKNOWN, error.getMessage(), syncException));
                        } else {
                            LayerException.Type type = LayerException.Type.fromErrorCode(syncException.getErrorCode().getCode());
                            if (type == null) {
                                errors.add(new LayerException(LayerException.Type.UNKNOWN, error.getMessage(), syncException));
                            } else {
                                errors.add(new LayerException(type, error.getMessage(), syncException));
                            }
                        }
                    } else if (error.getCause() instanceof SQLiteException) {
                        errors.add(new LayerException(LayerException.Type.DEVICE_PERSISTENCE_FAILURE, error.getMessage(), error.getCause()));
                    } else {
                        errors.add(new LayerException(LayerException.Type.UNKNOWN, error.getMessage(), error));
                    }
                }

                if (contract.getAlerter() != null && !errors.isEmpty()) {
                    contract.getAlerter().alertSyncErrors(errors);
                }
            }

            // Runs before alertSyncCompleted, so a follow-up pass may already be queued when the
            // completed alert fires.
            handleSyncResults(contract, master, results, outboundEnabled, inboundEnabled);

            if (contract.getAlerter() != null) {
                contract.getAlerter().alertSyncCompleted(results);
            }
        }

    }
}
