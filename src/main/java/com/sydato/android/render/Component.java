package com.sydato.android.render;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Here, "Component" is synonymous with "presenter."
 * There are multiple things, not just view elements,
 * that need to communicate with each other.
 * This interface boils down the general parts of that
 * communication to a concise set of operations.
 *
 * The component is also responsible for persisting state
 * from one view to another.
 *
 * The whole package is remarkably similar to Adapter,
 * but it makes no guarantees about one view being
 * bound properly before another.
 *
 * The component superclass handles the bulk of communicating
 * between multiple, potentially asynchronous views.
 */
public class Component <VIEW extends Target<STATE, ACTION>, ACTION, STATE> {

    /**
     * Posts to the main thread from any thread; shared by all components.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so state loads and stores for all components run one at a time
     * in the order they were submitted.
     */
    private static final Executor WORKER_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * A set, so activating the same view twice leaves a single entry and binds it only once.
     */
    private final Set<VIEW> targets = new HashSet<>();

    private StateStorage<STATE> stateStorage = new MemoryStateStorage<>();

    /**
     * Holds a single action; a later action issued while no view is attached replaces an earlier
     * one.
     */
    private Action<VIEW> pendingAction;

    /**
     * Trigger an action using an ACTION token.
     */
    public void execute(ACTION action) {
        executeCallable(new DataAction<VIEW>(action));
    }

    /**
     * Trigger an action by scheduling a callable to run on the UI thread.
     */
    public void executeCallable(Action<VIEW> callable) {
        executeOnUiThread(new Execute(callable));
    }

    /**
     * This should be called when a view is meaningfully
     * attached to the component.
     */
    public void activate(final VIEW target) {
        // Loading stored state happens off the UI thread, then the view is initialised back on the
        // UI thread.
        if (targets.add(target)) {
            executeOffUiThread(new ActivateTarget(target));
        }
    }

    /**
     * This should be called when a view is detached from the component.
     */
    public void deactivate(VIEW target) {
        if (targets.remove(target)) {
            // State is read on the calling thread while the view is still valid, and only
            // persisting it is moved off the UI thread.
            STATE state = target.getState();
            executeOffUiThread(new StoreState(state));
        }
    }

    /**
     * Set a storage mechanism for persisting state between
     * view switches.
     */
    public Component<VIEW, ACTION, STATE> setStateStorage(StateStorage<STATE> stateStorage) {
        this.stateStorage = stateStorage;
        return this;
    }

    protected void executeOnUiThread(Runnable runnable) {
        // Runs inline when already on the main looper, so the order of calls on the UI thread is
        // preserved.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    protected void executeOffUiThread(Runnable runnable) {
        // The reverse rule: work begun on the UI thread is handed to the pool, and callers on
        // other threads run it inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WORKER_EXECUTOR.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Iterate over all attached views and run the action.
     * NOTE: If no views are available, a pending action
     * is stored, to be executed against the next attached view.
     */
    private void runAction(Action<VIEW> callable) {
        int count = targets.size();
        if (count > 0) {
            for (VIEW target : targets) {
                callable.execute(target);
            }
        } else {
            // With no views, the action is kept until the next view finishes initialising.
            pendingAction = callable;
        }
    }

    private class Execute implements Runnable {

        private final Action<VIEW> action;

        @Override
        public void run() {
            runAction(action);
        }

        public Execute(Action<VIEW> action) {
            this.action = action;
        }

    }

    private class DataAction<VIEW extends Target<STATE, ACTION>> implements Action<VIEW> {

        private final ACTION action;

        @Override
        public void execute(VIEW view) {
            view.onAction(action);
        }

        public DataAction(ACTION action) {
            this.action = action;
        }

    }

    private class ActivateTarget implements Runnable {

        /**
         * Weak, so a view that goes away while state loads is not kept alive by the background
         * task.
         */
        private final WeakReference<VIEW> targetRef;

        private ActivateTarget(VIEW target) {
            targetRef = new WeakReference<>(target);
        }

        @Override
        public void run() {
            STATE state = stateStorage.get();
            executeOnUiThread(new InitializeTarget(targetRef, state));
        }

    }

    private class InitializeTarget implements Runnable {

        private final WeakReference<VIEW> targetRef;
        private final STATE state;

        @Override
        public void run() {
            VIEW target = targetRef.get();
            // If the view was collected during the load, the pending action stays queued for the
            // next view.
            if (target != null) {
                target.setState(state);
                if (pendingAction != null) {
                    pendingAction.execute(target);
                    // Cleared after running, so a pending action reaches only one view.
                    pendingAction = null;
                }
            }
        }

        private InitializeTarget(WeakReference<VIEW> targetRef, STATE state) {
            this.targetRef = targetRef;
            this.state = state;
        }

    }

    private class StoreState implements Runnable {

        protected final STATE state;

        @Override
        public void run() {
            stateStorage.put(state);
        }

        private StoreState(STATE state) {
            this.state = state;
        }

    }

}
