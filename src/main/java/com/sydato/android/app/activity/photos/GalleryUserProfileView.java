/*
 * Shows the uploader's name and avatar for an album photo, and hides the whole view when the photo
 * has no username. The child views are found in onFinishInflate, so bind must run only after
 * inflation. When an avatar URL exists, Picasso loads it center-cropped with rounded corners and
 * shows a rounded default avatar meanwhile; otherwise the default avatar is set directly.
 */
package com.sydato.android.app.activity.photos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.util.BitmapUtil;
import com.sydato.android.util.RoundedTransformation;
import com.squareup.picasso.Picasso;

public class GalleryUserProfileView extends LinearLayout {

    private TextView username;
    private ImageView profileImage;

    public GalleryUserProfileView(Context context) {
        super(context);
    }

    public GalleryUserProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        profileImage = (ImageView) findViewById(R.id.profileImage);
        username = (TextView) findViewById(R.id.username);
    }

    public void bind(AlbumPhoto albumPhoto){

        if(TextUtils.isEmpty(albumPhoto.getUsername())) {
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);

            username.setText(albumPhoto.getUsername());

            // Any gender value other than exactly "female", null included, selects the male
            // avatar.
            int resId = "female".equals(albumPhoto.getUserGender()) ? R.drawable.avatar_female : R.drawable.avatar_male;

            int radius = (int) getContext().getResources().getDimension(R.dimen.base_corner_radius);

            // The placeholder size is read from the layout params as pixels, so these need fixed
            // sizes; MATCH_PARENT and WRAP_CONTENT are negative constants.
            int width = profileImage.getLayoutParams().width;
            int height = profileImage.getLayoutParams().height;

            Drawable placeholder = BitmapUtil.getRoundedCornerDrawableFromResource(getContext(), resId, width, height, radius);

            if(!TextUtils.isEmpty(albumPhoto.getUserAvatar())){
                // fit() sizes the request to the view, and the same radius as the placeholder
                // keeps the loaded avatar's corners matching it.
                Picasso.with(getContext())
                        .load(albumPhoto.getUserAvatar())
                        .centerCrop()
                        .fit()
                        .transform(new RoundedTransformation(radius, 0))
                        .placeholder(placeholder)
                        .into(profileImage);
            }
            else{
                profileImage.setImageDrawable(placeholder);
            }


        }

    }


}
