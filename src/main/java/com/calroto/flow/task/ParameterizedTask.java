package com.calroto.flow.task;

import com.calroto.sdk.internal.utils.Logging;

/**
 * A task that runs perform with the argument it was made with. Reported errors are logged; the
 * result tells the master what happened.
 */
public abstract class ParameterizedTask extends Task {
    private final Object arg;

    protected ParameterizedTask(Object arg) {
        this.arg = arg;
    }

    protected abstract Object perform(Object arg) throws Exception;

    @Override
    protected final Object perform() throws Exception {
        return perform(arg);
    }

    protected final void reportError(TaskError error) {
        // Only logged; the error is not stored and the task does not fail.
        Logging.log(6, getClass().getSimpleName() + " failed for " + error.getArg() + ": " + error.getMessage());
    }

    public final Task toTask() {
        // The same object, not a copy.
        return this;
    }
}
