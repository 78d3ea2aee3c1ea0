package com.sydato.android.model;

import java.util.List;

/**
 * One section of an attendee search: its users in order, and whether more matched than were
 * fetched.
 */
public class SectionResult<T> {
    /**
     * Null until setItems runs. The list is kept as given, not copied.
     */
    private List<T> items;
    private boolean hasMore;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
