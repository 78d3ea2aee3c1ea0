package com.sydato.android.messaging.event;

/**
 * A row was inserted into the attendees list at the position.
 */
public class RecyclerViewItemAdded {
    /**
     * Adapter position of the inserted row, counted from zero.
     */
    public final int position;

    public RecyclerViewItemAdded(int position) {
        this.position = position;
    }
}
