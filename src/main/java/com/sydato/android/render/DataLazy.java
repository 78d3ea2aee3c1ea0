package com.sydato.android.render;

/**
 * A lazy which instantiates values with a single
 * data parameter.
 */
public abstract class DataLazy<TYPE, DATA> extends ScopedDataLazy<TYPE, Void, DATA> {

    public void clear() {
        // This lazy keeps a single instance under the null scope.
        clear(null);
    }

    public TYPE get(DATA data) {
        // Data is used only on the first call; later calls return the cached value whatever is
        // passed.
        return get(null, data);
    }

    @Override
    protected final TYPE create(Void scope, DATA data) {
        return create(data);
    }

    protected abstract TYPE create(DATA data);

}
