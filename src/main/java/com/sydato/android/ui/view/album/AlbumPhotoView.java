/*
 * Shows one album photo as a tappable tile. bind picks an image URL by the requested size, loads
 * it center-cropped through Picasso and passes the same photo to the like view. A click opens
 * GalleryActivity for that photo, using the album id given through setAlbum. Child views are
 * looked up in onFinishInflate, so bind and recycle need an inflated view.
 */
package com.sydato.android.ui.view.album;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.photos.GalleryActivity;
import com.sydato.android.app.activity.photos.PhotoLikeView;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.util.GlobalsUtil;
import com.squareup.picasso.Picasso;

public class AlbumPhotoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Size codes for bind; any other value falls back to the small URL.
     */
    public static final int TYPE_LARGE = 0;
    public static final int TYPE_MEDIUM = 1;
    public static final int TYPE_SMALL = 2;

    private AlbumPhoto albumPhoto;

    private ImageView imageView;
    private PhotoLikeView photoLikeView;

    /**
     * Passed to the gallery on click; stays 0 until setAlbum is called.
     */
    private long albumId;

    private static final String TAG = AlbumPhotoView.class.getSimpleName();

    public AlbumPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = (ImageView) findViewById(R.id.photo);
        photoLikeView = (PhotoLikeView) findViewById(R.id.photoLike);
        setOnClickListener(this);
    }

    public void setAlbum(long albumId) {
        this.albumId = albumId;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void bind(AlbumPhoto albumPhoto, int type) {
        this.albumPhoto = albumPhoto;

        // Cancelling and clearing first keeps a reused tile from showing, or later receiving, the
        // previous photo.
        Picasso.with(getContext()).cancelRequest(imageView);
        imageView.setImageDrawable(null);

        if (albumPhoto != null) {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(VISIBLE);
            }
            String url;
            // The fallback goes straight to small: a TYPE_LARGE bind whose large URL is empty uses
            // getSmall even when a medium URL exists.
            if (type == TYPE_LARGE && !TextUtils.isEmpty(albumPhoto.getLarge())) {
                url = albumPhoto.getLarge();
            } else if (type == TYPE_MEDIUM && !TextUtils.isEmpty(albumPhoto.getMedium())) {
                url = albumPhoto.getMedium();
            } else {
                url = albumPhoto.getSmall();
            }
            Picasso.with(getContext())
                .load(url)
                .fit()
                .centerCrop()
                .into(imageView);
        } else {
            // INVISIBLE rather than GONE keeps the tile's space in the layout.
            setVisibility(INVISIBLE);
        }
        // Called for null too, so the like view is rebound on every bind.
        photoLikeView.bind(albumPhoto);
    }

    @Override
    public void onClick(View v) {
        if (albumPhoto != null) {
            GalleryActivity.start(albumPhoto.getId(), albumId, GlobalsUtil.GUIDE_ID, getContext());
        }
    }

    public void recycle() {
        Picasso.with(getContext()).cancelRequest(imageView);
    }
}
