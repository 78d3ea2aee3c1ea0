package com.sydato.android.app.activity.photos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.rest.model.AlbumPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The album's grid: the cached photos laid out in rows of the AlbumAdapter's view types. Each
 * photo is given its row, which the row reads back from the cache.
 */
public class AlbumView extends ListView {

    /**
     * Row types in turn for full rows, and the photos each type holds (by view type).
     */
    private static final int[] ROW_PATTERN = {0, 4, 1, 4, 2, 3};
    private static final int[] ROW_SIZES = {3, 3, 2, 2, 3, 1};

    private final AlbumAdapter adapter = new AlbumAdapter();
    private long albumId;

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /**
     * Call before loadPhotos, which opens the cache for this album.
     */
    public void init(long albumId) {
        this.albumId = albumId;
    }

    public void loadPhotos() {
        final AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
        final List<AlbumPhoto> photos = cache.getPhotos();
        // Nulls are dropped so that every remaining photo gets a row position.
        photos.removeAll(Collections.singleton(null));
        final List<Integer> viewTypes = new ArrayList<>();
        int index = 0;
        while (index < photos.size()) {
            int viewType = ROW_PATTERN[viewTypes.size() % ROW_PATTERN.length];
            int left = photos.size() - index;
            // When too few photos remain for the pattern's row, the tail gets a row that holds
            // exactly them: type 5 for one, type 2 for two. E.g. 7 photos give rows of types 0, 4
            // and 5.
            if (left < ROW_SIZES[viewType]) {
                viewType = left == 1 ? 5 : (left == 2 ? 2 : 4);
            }
            for (int i = 0; i < ROW_SIZES[viewType]; i++) {
                // A photo's row position is its row's index, which AlbumRowView.loadPhotos asks
                // the cache for.
                photos.get(index++).setRowPosition(viewTypes.size());
            }
            viewTypes.add(viewType);
        }
        // Written back so that each row can read its photos by row position.
        cache.updateCache(photos, false);
        cache.close();
        adapter.init(albumId, viewTypes);
    }
}
