package com.sydato.android.render;

/**
 * A lazy which instantiates objects based on scope
 * and global state.
 */
public abstract class ScopedLazy<TYPE, SCOPE> extends ScopedDataLazy<TYPE, SCOPE, Void> {

    public TYPE get(SCOPE scope) {
        // Scoped values take no data, so null is passed and ignored.
        return get(scope, null);
    }

    @Override
    protected final TYPE create(SCOPE scope, Void data) {
        return create(scope);
    }

    protected abstract TYPE create(SCOPE scope);

}
