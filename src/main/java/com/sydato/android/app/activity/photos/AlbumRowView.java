package com.sydato.android.app.activity.photos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.ui.view.album.AlbumPhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the album grid. Its layout's tag lists the size type of each photo cell in order,
 * e.g. "0,2,2" for a large cell and two small ones.
 */
public class AlbumRowView extends LinearLayout {

    private final List<AlbumPhotoView> cells = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private long albumId;

    public AlbumRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Cells are collected depth-first in layout order, which must match the order of types in
        // the tag.
        findCells(this);
        // The tag needs a type for every cell, since loadPhotos reads types.get(i) for each one; a
        // missing tag reads as "null" and fails to parse.
        for (String type : String.valueOf(getTag()).split(",")) {
            types.add(Integer.valueOf(type.trim()));
        }
    }

    private void findCells(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof AlbumPhotoView) {
                cells.add((AlbumPhotoView) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                findCells((android.view.ViewGroup) group.getChildAt(i));
            }
        }
    }

    /**
     * Call before loadPhotos, which opens the cache for this album.
     */
    public void setAlbum(long albumId) {
        this.albumId = albumId;
        for (AlbumPhotoView cell : cells) {
            cell.setAlbum(albumId);
        }
    }

    /**
     * Binds the cells to the photos of this row, in order; cells beyond them are hidden.
     */
    public void loadPhotos(int position) {
        final AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
        final List<AlbumPhoto> photos = cache.getPhotoRow(position);
        cache.close();
        for (int i = 0; i < cells.size(); i++) {
            // A null row, or fewer photos than cells, binds null to the leftover cells.
            cells.get(i).bind(photos != null && i < photos.size() ? photos.get(i) : null, types.get(i));
        }
    }
}
