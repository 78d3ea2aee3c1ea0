package com.sydato.android.feed.ui;

import android.support.v7.widget.RecyclerView;

/**
 * A list adapter whose rows can be checked, by position, for an action on all checked rows.
 */
public abstract class CheckableRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
