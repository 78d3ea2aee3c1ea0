package com.sydato.android.render;

/**
 * A lazy with no scope or data parameters.
 */
public abstract class Lazy<TYPE> extends ScopedDataLazy<TYPE, Void, Void> {

    public void clear() {
        // Drops the single cached instance so the next get creates it again.
        clear(null);
    }

    public TYPE get() {
        // Create runs on the first call and again after a clear.
        return get(null, null);
    }

    @Override
    protected final TYPE create(Void scope, Void data) {
        return create();
    }

    protected abstract TYPE create();

}
