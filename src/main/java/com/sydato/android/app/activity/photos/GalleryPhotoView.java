/*
 * Binds one album photo into an item view. The constructor looks up the child views once and wires
 * the tap, download and share listeners. showPhoto stores the photo, starts an asynchronous
 * Picasso load into a Target, and fills the caption, profile, like and timestamp views. The loaded
 * bitmap is kept in mBitmap, which downloadPhoto later writes to external storage, so a download
 * before the load succeeds passes null. Sharing builds a GalleryShareable that reads the current
 * photo, the album id and the guide globals.
 */
package com.sydato.android.app.activity.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.util.GlobalsUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class GalleryPhotoView {

    /**
     * Uploads younger than five minutes (300000 ms) show the JUST_NOW string instead of a relative
     * time span.
     */
    private static final long JUST_NOW_THRESHOLD = TimeUnit.MINUTES.toMillis(5);
    /**
     * Formatted in GalleryShareable.getContent, which fills the three %d slots with the guide id,
     * the album id and the photo id, in that order.
     */
    private static final String SHARE_PHOTO = "http://photos.example/guide/%d/album/%d/photo/%d/";

    private final LinearLayout textContainer;
    private final RelativeLayout footerContainer;
    private final View topGradient;
    private final View bottomGradient;
    private final ImageViewTouch photoView;
    private final ImageButton downloadButton;
    private final ImageButton shareButton;
    private final View loadingView;
    private final GalleryUserProfileView profileView;
    private final GalleryPhotoLikeView photoLikeView;
    private final Context context;

    private final TextView captionView;
    private final TextView timestampView;

    /**
     * Set only by the Picasso target, so it stays null until a load succeeds.
     */
    private Bitmap mBitmap;
    /**
     * Fixed at construction and used only to build the share link.
     */
    private long albumId;


    private AlbumPhoto photo;

    /**
     * Share does nothing until showPhoto has stored a non-null photo, because the shareable
     * dereferences photo for both its link and its tracker event.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (photo == null) return;
            new Sharer(context).share(new GalleryShareable());
        }
    };

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            downloadPhoto();
        }
    };

    /**
     * The toggle is decided by textContainer's visibility alone, and the other three views follow
     * it, so they stay in step only as long as this listener is the one that changes them.
     */
    private ImageViewTouch.OnImageViewTouchSingleTapListener photoTapListener = new ImageViewTouch.OnImageViewTouchSingleTapListener() {
        @Override
        public void onSingleTapConfirmed() {

            if (textContainer.getVisibility() == View.VISIBLE) {

                // One animation instance is attached to all four views so they fade together; it
                // is attached before the visibility change so the change is animated rather than
                // instant.
                Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                textContainer.setAnimation(anim);
                footerContainer.setAnimation(anim);
                topGradient.setAnimation(anim);
                bottomGradient.setAnimation(anim);

                textContainer.setVisibility(View.INVISIBLE);
                footerContainer.setVisibility(View.INVISIBLE);
                topGradient.setVisibility(View.INVISIBLE);
                bottomGradient.setVisibility(View.INVISIBLE);

            }
            else {
                Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

                textContainer.setAnimation(anim);
                footerContainer.setAnimation(anim);
                topGradient.setAnimation(anim);
                bottomGradient.setAnimation(anim);

                textContainer.setVisibility(View.VISIBLE);
                footerContainer.setVisibility(View.VISIBLE);
                topGradient.setVisibility(View.VISIBLE);
                bottomGradient.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a local one
     * could be collected before the load completes.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from){

            mBitmap = bitmap;
            photoView.setImageBitmap(mBitmap);

            // loadingView comes from findViewById and may be absent from the layout, hence the
            // null check.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPrepareLoad (Drawable drawable){
        }

        @Override
        public void onBitmapFailed (Drawable drawable){

            // On failure any earlier bitmap is dropped, so getBitmap returns null
            // afterwards.
            if (mBitmap != null) {
                mBitmap = null;
            }

        }
    };


    /**
     * Each child view is looked up once here. The casts assume the layout declares these ids with
     * these view types. The photo, download and share views are dereferenced at once, so they must
     * exist.
     */
    public GalleryPhotoView(View itemView, long albumId) {


        this.context = itemView.getContext();
        loadingView = itemView.findViewById(R.id.loadingGalleryPhoto);
        textContainer = (LinearLayout) itemView.findViewById(R.id.textContainer);
        footerContainer = (RelativeLayout) itemView.findViewById(R.id.footerContainer);
        topGradient = itemView.findViewById(R.id.topGradient);
        bottomGradient = itemView.findViewById(R.id.bottomGradient);

        captionView = (TextView) itemView.findViewById(R.id.caption);
        profileView = (GalleryUserProfileView) itemView.findViewById(R.id.userProfile);
        photoLikeView = (GalleryPhotoLikeView) itemView.findViewById(R.id.likeContainer);

        timestampView = (TextView) itemView.findViewById(R.id.timestamp);

        photoView = (ImageViewTouch) itemView.findViewById(R.id.photo_view);
        photoView.setSingleTapListener(photoTapListener);

        downloadButton = (ImageButton) itemView.findViewById(R.id.downloadButton);
        downloadButton.setOnClickListener(downloadClickListener);

        shareButton = (ImageButton) itemView.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(shareClickListener);

        this.albumId = albumId;

    }

    /**
     * photo is assigned before the null check, so passing null disables share and download but
     * leaves the previous image and texts on screen.
     */
    public void showPhoto(AlbumPhoto photo, boolean isShareable){

        this.photo = photo;

        if(photo == null) return;

        loadPhoto(photo.getUrl());
        showCaption(photo);
        profileView.bind(photo);
        photoLikeView.bind(photo);
        showTimestamp(photo);

        // GONE removes the share button from the layout when the caller marks the photo as not
        // shareable; the download button is left as it is.
        shareButton.setVisibility(isShareable ? View.VISIBLE : View.GONE);

    }


    /**
     * Returns the last successfully loaded bitmap, or null before a load succeeds or after a
     * failure.
     */
    public Bitmap getBitmap(){
        return mBitmap;
    }

    private void loadPhoto(final String photoUrl) {

        if(photoUrl == null || context == null) return;

        // The result is delivered to the target field rather than straight into the view, so the
        // bitmap can be kept for download.
        Picasso.with(context.getApplicationContext())
                .load(photoUrl)
                .into(target);
    }

    private void showTimestamp(AlbumPhoto photo) {

        // An upload time of zero or less hides the timestamp instead of showing a meaningless
        // span.
        if (photo.getUploaded() > 0) {

            String timestamp;

            long timeSinceUpload = System.currentTimeMillis() - photo.getUploaded();
            // Example: an upload 3 minutes ago gives 180000 ms, which is below 300000, so JUST_NOW
            // is shown. An upload 2 hours ago gets a DateUtils relative span, uppercased.
            if (timeSinceUpload < JUST_NOW_THRESHOLD) {
                timestamp = context.getString(R.string.JUST_NOW);
            } else {
                CharSequence relativePostTime = DateUtils.getRelativeTimeSpanString(photo.getUploaded());
                timestamp = relativePostTime.toString().toUpperCase();
            }

            timestampView.setText(timestamp);
            timestampView.setVisibility(View.VISIBLE);
        } else {
            timestampView.setVisibility(View.GONE);
        }
    }

    private void showCaption(AlbumPhoto photo) {

        // Without a caption the caption view collapses. If the timestamp is showing, it is aligned
        // to the bottom of the profile view, and the rule stays on these params for later photos
        // bound to this view.
        if (TextUtils.isEmpty(photo.getCaption())) {

            captionView.setVisibility(View.GONE);

            if (timestampView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutPrms = (RelativeLayout.LayoutParams) timestampView
                        .getLayoutParams();
                layoutPrms.addRule(RelativeLayout.ALIGN_BOTTOM, profileView.getId());
                timestampView.setLayoutParams(layoutPrms);
            }
        } else {

            RelativeLayout.LayoutParams layoutPrms = (RelativeLayout.LayoutParams) captionView
                    .getLayoutParams();

            // An empty username means GalleryUserProfileView hides itself, so the caption drops
            // its left indent. Otherwise it is indented by photo_gallery_caption_indent pixels.
            if (TextUtils.isEmpty(photo.getUsername())) {
                layoutPrms.setMargins(0, 0, 0, 0);
            } else {
                layoutPrms.setMargins(context.getResources().getDimensionPixelSize(
                        R.dimen.photo_gallery_caption_indent), 0, 0, 0);
            }

            captionView.setLayoutParams(layoutPrms);

            captionView.setVisibility(View.VISIBLE);
            captionView.setText(photo.getCaption());

        }

    }

    private void downloadPhoto(){
        if(photo == null) return;

        String url = photo.getUrl();
        // Takes the last path segment as the file name: for .../a/b/pic.jpg the split ends in
        // "pic.jpg" at index length-1. A trailing slash is dropped by split, so the segment before
        // it is used.
        String fileName = url.split("/")[url.split("/").length - 1];
        // The folder is the external storage root plus the DOWNLOAD_PHOTO_FOLDER string. It ends
        // in a separator so the file name can be appended.
        String folderName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getString(R.string.DOWNLOAD_PHOTO_FOLDER) + File.separator;

        // Saves the bitmap already held in memory rather than fetching the URL again.
        SavePhotoUtil.saveToSdCard(context, getBitmap(), folderName, fileName);
    }


    /**
     * Gives Sharer its texts and tracker event. As an inner class it reads photo and albumId at
     * the moment each method is called.
     */
    private class GalleryShareable implements Sharer.Shareable {

        public String getShareMessage(){
            return context.getString(R.string.SHARE_PHOTO);
        }

        public String getTitle(){
            // The guide name falls back to the empty string when no guide is set.
            return context.getString(R.string.SHARE_MESSAGE_PHOTO_EMAIL_SUBJECT, GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getName() : "");
        }

        public String getContent(){
            // Example: GUIDE_ID 7, albumId 12 and photo id 345 give a link ending
            // /guide/7/album/12/photo/345/, which is inserted into SHARE_MESSAGE_PHOTO after the
            // guide name.
            String sharePhoto = String.format(SHARE_PHOTO, GlobalsUtil.GUIDE_ID, albumId, photo.getId());
            return context.getString(R.string.SHARE_MESSAGE_PHOTO, GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getName() : "", sharePhoto);
        }

        @Override
        public TrackerEvent getTrackerEvent() {
            return new TrackerEventBuilder()
                    .setEvent("SocialShare")
                    .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                    .addProperty("content_type", "Photo")
                    .addProperty("content_id", photo.getId())
                    .build();
        }

    }

}
