/*
 * Feeds an album list with rows whose layout depends on position. init supplies the album id and
 * one view type code per row, so the size of that list is the row count, and each code picks a row
 * layout from RESOURCE_MAP. A new row is inflated and given the album id when it is created, and
 * every row, new or recycled, is then asked to load the photos for its position.
 */
package com.sydato.android.app.activity.photos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydato.android.R;
import com.sydato.android.ui.adapter.MultipleResourcesAdapter;

import java.util.Collections;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    /**
     * Keys 0 to 5 are the view type codes expected in viewTypes; getItemViewType returns them
     * unchanged, so each one must stay below getViewTypeCount.
     */
    private static final MultipleResourcesAdapter.ResourceMap RESOURCE_MAP = new MultipleResourcesAdapter.ResourceMap() {{
            add(0, R.layout.album_row_large_left);
            add(1, R.layout.album_row_large_right);
            add(2, R.layout.album_row_medium_left);
            add(3, R.layout.album_row_medium_right);
            add(4, R.layout.album_row_small);
            add(5, R.layout.album_row_small_single);
        }};

    private LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 and no row is built before init.
     */
    private List<Integer> viewTypes = Collections.emptyList();
    private long albumId;

    /**
     * Reset with a new albumId and row view types
     *
     * @param albumId _id of album to display
     */
    public void init(long albumId, List<Integer> viewTypes) {
        this.albumId = albumId;
        this.viewTypes = viewTypes;
        // Makes the list ask again for the count and the types, and rebuild the visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return RESOURCE_MAP.getViewTypeCount();
    }

    @Override
    public int getCount() {
        return viewTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data of their own; a row is told only its position and loads its photos
        // from that.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        if (convertView == null) {
            row = createView(parent, position);
            if (row == null) {
                throw new IllegalStateException("Must override getViewResource or createView");
            }
        } else {
            row = convertView;
        }

        // Every layout in RESOURCE_MAP must inflate to an AlbumRowView, or this cast fails.
        final AlbumRowView albumRowView = (AlbumRowView) row;
        albumRowView.loadPhotos(position);
        return row;
    }

    protected View createView(ViewGroup parent, int position) {
        final int layout = RESOURCE_MAP.getResource(viewTypes.get(position));
        final AlbumRowView view = (AlbumRowView) getInflater(parent.getContext()).inflate(layout, parent, false);
        view.setAlbum(albumId);
        return view;
    }

    /**
     * Keeps the inflater made from the first parent context and reuses it for all later rows.
     */
    protected LayoutInflater getInflater(Context context) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }
}
