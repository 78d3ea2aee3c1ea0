package com.sydato.android.render;

import java.util.HashMap;
import java.util.Map;

/**
 * A lazy which turns scoped data into the actual value.
 */
public abstract class ScopedDataLazy<TYPE, SCOPE, DATA> {

    /**
     * Not synchronised, so each instance must be used from one thread. A HashMap allows the null
     * key used by the unscoped subclasses.
     */
    private final Map<SCOPE, TYPE> instances = new HashMap<>();

    /**
     * Clear a specific scope.
     */
    public void clear(SCOPE scope) {
        instances.remove(scope);
    }

    /**
     * Lazily get the value for a scope.
     */
    public TYPE get(SCOPE scope, DATA data) {
        TYPE instance = instances.get(scope);
        // A create that returns null is never cached, so it runs again on every get.
        if (instance == null) {
            // Data matters only when the scope has no cached value yet.
            instance = create(scope, data);
            instances.put(scope, instance);
        }
        return instance;
    }

    protected abstract TYPE create(SCOPE scope, DATA data);

}
