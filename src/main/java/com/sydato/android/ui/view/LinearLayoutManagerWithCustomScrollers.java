package com.sydato.android.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A linear layout manager that moves straight to a position and puts it at the top of the list.
 */
public class LinearLayoutManagerWithCustomScrollers extends LinearLayoutManager {

    public LinearLayoutManagerWithCustomScrollers(Context context) {
        super(context);
    }

    /**
     * Shows the item at the position as the first row.
     */
    public void snapToPosition(int position) {
        // Offset 0 puts the item's top at the list's top edge, where scrollToPosition alone would
        // only bring it into view.
        scrollToPositionWithOffset(position, 0);
    }

    /**
     * Stops any scroll in progress first, so the list stays at the position (for the alphabet
     * index).
     */
    public void jumpToPosition(RecyclerView recyclerView, int position) {
        // Without this, a fling in progress would carry on after the jump and move the list away
        // from the position.
        recyclerView.stopScroll();
        snapToPosition(position);
    }
}
