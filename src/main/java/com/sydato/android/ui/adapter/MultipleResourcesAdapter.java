package com.sydato.android.ui.adapter;

import android.util.SparseIntArray;

/**
 * Adapters whose rows come from several layouts, one per view type.
 */
public class MultipleResourcesAdapter {

    /**
     * The layout of each view type; view types count from 0 up to the highest one added.
     */
    public static class ResourceMap {
        private final SparseIntArray resources = new SparseIntArray();

        public void add(int viewType, int layoutResource) {
            resources.put(viewType, layoutResource);
        }

        public int getResource(int viewType) {
            // Returns 0 for a view type that was never added.
            return resources.get(viewType);
        }

        public int getViewTypeCount() {
            // Keys are sorted, so the last one is the highest, and gaps count: types 0 and 3 give
            // 4. With none added the count is 1, since adapters need at least one.
            return resources.size() == 0 ? 1 : resources.keyAt(resources.size() - 1) + 1;
        }
    }
}
