/*
 * Inflates the empty-feed placeholder. The empty-feed layout is used when a network is available
 * and the no-connection layout otherwise; there is no configure step.
 */
package com.sydato.android.feed.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.util.NetworkUtil;

public class ViewHolderEmpty extends RecyclerView.ViewHolder {
    public ViewHolderEmpty(View v) {
        super(v);
    }

    public static ViewHolderEmpty create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Network state is checked only when the holder is created, so a recycled holder keeps the
        // layout chosen at that time.
        View v =
                    inflater.inflate(NetworkUtil.isNetworkAvailable(parent.getContext())
                            ? R.layout.view_empty_feed
                            : R.layout.view_empty_wifi, parent, false);

        return new ViewHolderEmpty(v);
    }
}
