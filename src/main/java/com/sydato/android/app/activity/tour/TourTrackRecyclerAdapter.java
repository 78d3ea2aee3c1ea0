/*
 * Feeds one tour's media tracks to a RecyclerView, one row per track. Each row is inflated from
 * the tour_track_item layout as a TourTrackItemView.
 */
package com.sydato.android.app.activity.tour;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.guide.GuideTour;
import com.sydato.android.guide.GuideTourMediaTrack;

import java.util.Collections;
import java.util.List;

public class TourTrackRecyclerAdapter extends RecyclerView.Adapter<TourTrackItemViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before any tracks are set.
     */
    private List<GuideTourMediaTrack> tracks = Collections.emptyList();
    private GuideTour tour;

    /**
     * Replaces the tour and the list and redraws every row. The list reference is stored as given,
     * so changing that list later needs another call.
     */
    public void setTourMediaTracks(GuideTour tour, List<GuideTourMediaTrack> tracks) {
        this.tour = tour;
        this.tracks = tracks;

        notifyDataSetChanged();
    }

    @Override
    public TourTrackItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TourTrackItemView view = (TourTrackItemView)
                LayoutInflater.from(parent.getContext()).inflate(R.layout.tour_track_item, parent, false);

        return new TourTrackItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TourTrackItemViewHolder holder, int position) {
        // Every row gets the same tour together with its own track.
        holder.bindItem(tour, tracks.get(position));
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
