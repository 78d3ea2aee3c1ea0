/*
 * Name-to-value map that Cache stores whole under a single metadata key, for values such as the
 * last update check time.
 */
package com.sydato.android.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores metadata associated with a cache
 */
public class CacheMetadata {
    private Map<String, Object> mMap;

    public CacheMetadata() {
        mMap = new HashMap<String, Object>();
    }

    public void add(String key, Object object) {
        mMap.put(key, object);
    }

    public void remove(String key) {
        mMap.remove(key);
    }

    public void clear() {
        mMap.clear();
    }

    /**
     * Returns null for unknown names.
     */
    public Object get(String key) {
        return mMap.get(key);
    }
}
