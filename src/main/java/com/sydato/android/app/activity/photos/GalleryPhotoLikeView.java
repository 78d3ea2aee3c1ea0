package com.sydato.android.app.activity.photos;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The like heart and count over a gallery photo.
 */
public class GalleryPhotoLikeView extends PhotoLikeView {

    /**
     * Behaves as PhotoLikeView; this is the constructor that layout inflation calls.
     */
    public GalleryPhotoLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
