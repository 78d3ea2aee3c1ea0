/*
 * Heart button with a like count for one album photo. After inflation the view registers itself as
 * the heart image's click and touch listener. bind stores the photo and draws its liked state and
 * count, and a click passes the photo and both views to LikeUtil.like. Touch dims the heart while
 * it is pressed.
 */
package com.sydato.android.app.activity.photos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.rest.model.Like;
import com.sydato.android.util.LikeUtil;

public class PhotoLikeView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private TextView likeCount;
    protected ImageView likeImage;
    protected AlbumPhoto albumPhoto;

    public PhotoLikeView(Context context) {
        super(context);
    }

    public PhotoLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public void bind(AlbumPhoto albumPhoto) {

        // Stored even when null; later clicks then do nothing and the old heart and count stay
        // displayed.
        this.albumPhoto = albumPhoto;

        if (albumPhoto != null) {
            LikeUtil.updateHeartDrawable(likeImage, albumPhoto.isLiked());
            LikeUtil.setLikeCount(likeCount, albumPhoto.getLikeCount());
        }
    }

    @Override
    public void onClick(View view) {
        if(albumPhoto != null) {
            LikeUtil.like(view, albumPhoto, Like.ContentType.PHOTO, likeImage, likeCount);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // ACTION_DOWN sets alpha to 128, about half of the 0-255 range; every other action, MOVE
        // included, restores full 255.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) view).setAlpha(128);
        } else {
            ((ImageView) view).setAlpha(255);
        }

        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        likeCount = (TextView) findViewById(R.id.likeCount);
        likeImage = (ImageView) findViewById(R.id.like);
        likeImage.setOnClickListener(this);
        likeImage.setOnTouchListener(this);
        likeImage.setContentDescription(getResources().getString(R.string.photo_like_content_description));
    }


}
