/*
 * Wraps a TourTrackItemView for the RecyclerView and forwards each tour and track binding to it,
 * keeping a typed reference so no cast is needed.
 */
package com.sydato.android.app.activity.tour;

import android.support.v7.widget.RecyclerView;

import com.sydato.android.guide.GuideTour;
import com.sydato.android.guide.GuideTourMediaTrack;

public class TourTrackItemViewHolder extends RecyclerView.ViewHolder {
    private TourTrackItemView itemView;

    public TourTrackItemViewHolder(TourTrackItemView itemView) {
        super(itemView);

        this.itemView = itemView;
    }

    public void bindItem(GuideTour tour, GuideTourMediaTrack mediaTrack) {
        itemView.bindTourTrack(tour, mediaTrack);
    }
}
