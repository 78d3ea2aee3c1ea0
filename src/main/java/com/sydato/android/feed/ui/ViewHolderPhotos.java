/*
 * Binds a feed card that shows up to three photos from a Photos card, each with its own like heart
 * and count, plus a button that opens a photo album. create inflates the card layout and marks the
 * holder as not recyclable. configure then fills it in steps: it picks a header for the card type,
 * hides the second and third slots, and shows each one only when a valid photo is assigned to it,
 * in list order. Each filled slot loads the large image over a darkened colour placeholder and
 * opens the gallery on tap, and its heart hands likes to LikeUtil.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.photos.GalleryActivity;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.feed.model.Photo;
import com.sydato.android.feed.model.card.Photos;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.rest.model.Like;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.ColorUtil;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.squareup.picasso.Picasso;

public class ViewHolderPhotos extends RecyclerView.ViewHolder {

    /**
     * Weight for column 0 of the first slot when the photo list has more than two entries;
     * configure chooses between this and the two-photo weight by list size.
     */
    private static float FIRST_PHOTO_COLUMN_WEIGHT_3_PHOTOS = 2;
    /**
     * Weight for column 0 of the first slot when the list has one or two entries.
     */
    private static float FIRST_PHOTO_COLUMN_WEIGHT_2_PHOTOS = 1;

    public ViewHolderPhotos(View itemView) {
        super(itemView);
    }

    /**
     * The layout is inflated without attaching it to the parent, because the RecyclerView attaches
     * it. setIsRecyclable(false) stops this holder from being reused for other positions, so the
     * visibility, layout params and listeners set by configure stay with one card.
     */
    public static ViewHolderPhotos create(ViewGroup viewGroup) {
        ViewHolderPhotos photos = new ViewHolderPhotos(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_card_photos, viewGroup, false));
        photos.setIsRecyclable(false);
        return photos;
    }

    /**
     * A null card, or a null or empty photo list, returns before any view is touched. Card type 6
     * shows a plural header and the time of the first photo, and type 7 shows the popular header
     * and hides the time. Any other type leaves the header empty and the time view as it was.
     */
    public static void configure(final RecyclerView.ViewHolder viewHolder, int cardType, final Photos photos) {
        if (photos == null || photos.getPhotos() == null || photos.getPhotos().isEmpty()) {
            return;
        }

        String header = "";
        final Context context = viewHolder.itemView.getContext();
        TextView timeView = (TextView) viewHolder.itemView.findViewById(R.id.feedPhotoCardTime);
        switch (cardType) {
            case 6:
                // The size is passed twice, once to choose the plural form and once as the format
                // argument. For example, 3 photos selects the form for 3 and prints 3.
                header = context.getResources().getQuantityString(R.plurals.PHOTOS_ADDED, photos.getPhotos().size(), photos.getPhotos().size());
                // The time always comes from the first list entry, even if the loop later skips
                // that entry for having no image.
                timeView.setText(DateUtil.getRelativeTimeSpanString(context, photos.getPhotos().get(0).getCreatedAt()));
                timeView.setVisibility(View.VISIBLE);
                break;
            case 7:
                header = context.getResources().getString(R.string.PHOTOS_POPULAR);
                timeView.setVisibility(View.GONE);
                break;
        }

        TextView headerView = (TextView) viewHolder.itemView.findViewById(R.id.feedPhotoCardText);
        headerView.setText(header);

        final ImageView image1 = (ImageView) viewHolder.itemView.findViewById(R.id.feedPhotoCardImage1);
        final ImageView image2 = (ImageView) viewHolder.itemView.findViewById(R.id.feedPhotoCardImage2);
        final ImageView image3 = (ImageView) viewHolder.itemView.findViewById(R.id.feedPhotoCardImage3);

        View imageContainer1 = viewHolder.itemView.findViewById(R.id.feedPhotoCardImageContainer1);
        View imageContainer2 = viewHolder.itemView.findViewById(R.id.feedPhotoCardImageContainer2);
        View imageContainer3 = viewHolder.itemView.findViewById(R.id.feedPhotoCardImageContainer3);

        // Slots 2 and 3 start hidden and are revealed inside the loop only when a photo fills
        // them, while slot 1 stays as laid out.
        imageContainer2.setVisibility(View.GONE);
        imageContainer3.setVisibility(View.GONE);

        // The first photo takes a wider column when three photos are shown
        GridLayout.LayoutParams params = (GridLayout.LayoutParams) imageContainer1.getLayoutParams();
        // The weight depends on the raw list size, not on how many photos can be shown. A list of
        // 3 or 5 gives weight 2, and a list of 1 or 2 gives weight 1. A list of 3 where one entry
        // has no image still gets weight 2 but fills only two slots.
        params.columnSpec =
                GridLayout.spec(0, photos.getPhotos().size() > 2
                        ? FIRST_PHOTO_COLUMN_WEIGHT_3_PHOTOS
                        : FIRST_PHOTO_COLUMN_WEIGHT_2_PHOTOS);
        // The params are set back on the view so that the new columnSpec is applied.
        imageContainer1.setLayoutParams(params);

        // Each heart block reuses the same child ids, so the lookup first finds the slot's own
        // container and then searches inside it for that slot's heart view.
        final ImageView image1Heart = (ImageView) viewHolder.itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.feedPhotoHeart);
        final ImageView image2Heart = (ImageView) viewHolder.itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.feedPhotoHeart);
        final ImageView image3Heart = (ImageView) viewHolder.itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.feedPhotoHeart);

        final TextView likes1 = (TextView) viewHolder.itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.feedPhotoLikeCount);
        final TextView likes2 = (TextView) viewHolder.itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.feedPhotoLikeCount);
        final TextView likes3 = (TextView) viewHolder.itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.feedPhotoLikeCount);

        final View likeClick1 = viewHolder.itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.feedPhotoLikeContainer);
        final View likeClick2 = viewHolder.itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.feedPhotoLikeContainer);
        final View likeClick3 = viewHolder.itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.feedPhotoLikeContainer);

        // count is the 1-based slot to fill next. It only advances after a photo is bound, so null
        // entries and entries without an image use no slot. For example, [valid, null, valid]
        // fills slots 1 and 2.
        int count = 1;
        for (final Photo photo : photos.getPhotos()) {
            if (photo == null || photo.getImage() == null) {
                continue;
            }

            final ImageView imageToLoad;
            switch (count) {
                case 1:
                    imageToLoad = image1;
                    LikeUtil.updateHeartDrawable(image1Heart, photo.getId());
                    LikeUtil.setLikeCount(likes1, photo.getId(), photo.getAlbumId());
                    likeClick1.setOnClickListener(getLikeClickListener(photo, photos, image1Heart, likes1));
                    break;
                case 2:
                    imageContainer2.setVisibility(View.VISIBLE);
                    imageToLoad = image2;
                    LikeUtil.setLikeCount(likes2, photo.getId(), photo.getAlbumId());
                    LikeUtil.updateHeartDrawable(image2Heart, photo.getId());
                    likeClick2.setOnClickListener(getLikeClickListener(photo, photos, image2Heart, likes2));
                    break;
                case 3:
                    imageContainer3.setVisibility(View.VISIBLE);
                    imageToLoad = image3;
                    LikeUtil.setLikeCount(likes3, photo.getId(), photo.getAlbumId());
                    LikeUtil.updateHeartDrawable(image3Heart, photo.getId());
                    likeClick3.setOnClickListener(getLikeClickListener(photo, photos, image3Heart, likes3));
                    break;
                // A fourth or later photo has no slot of its own and is not shown.
                default:
                    // Once count reaches 4 it never advances again, so every later photo also ends
                    // up here.
                    continue;
            }

            // The listener captures this loop's final photo, so each slot opens its own photo id
            // and album in the gallery for the current guide.
            imageToLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedUtil.trackCardInteraction(photos.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_PHOTOS_DETAIL, photo.getId());
                    GalleryActivity.start(photo.getId(), photo.getAlbumId(), (int) GlobalsUtil.GUIDE_ID, context);
                }
            });

            // The placeholder colour is the secondary icon colour darkened by a float read from a
            // dimension resource; getValue with resolveRefs true follows any reference to reach
            // that float.
            TypedValue outValue = new TypedValue();
            context.getResources().getValue(R.dimen.image_placeholder_bgd_darken_amount, outValue, true);
            float darken = outValue.getFloat();
            int color = context.getResources().getColor(R.color.app_bgd_icon_secondary);
            color = ColorUtil.darken(color, darken);

            // fit() waits for the ImageView's measured size and resizes the image to it, and
            // centerCrop() fills that box by cropping. The placeholder stays visible until the
            // image arrives.
            Picasso.with(context)
                    .load(photo.getImage().getLargeUrl())
                    .placeholder(new ColorDrawable(color))
                    .fit()
                    .centerCrop()
                    .into(imageToLoad);

            count++;
        }

        // The album id is used only for tracking, and it is -1 when the first entry is null. The
        // button opens the URL of the first guide album returned by PhotoAlbumUtil, not a URL
        // built from the photos' album.
        viewHolder.itemView.findViewById(R.id.viewAllPhotosButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mAlbumId = (photos != null && photos.getPhotos() != null && photos.getPhotos().get(0) != null)
                        ? photos.getPhotos().get(0).getAlbumId() : -1;
                FeedUtil.trackCardInteraction(photos.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_PHOTOS_ALBUM, mAlbumId);
                String url = ((GuideMenuItem) PhotoAlbumUtil.getGuideAlbums(context).get(0)).getUrl();
                UriLauncher.launch(url, context);
            }
        });
    }

    /**
     * The same listener is built for every slot with that slot's heart and count views.
     */
    private static View.OnClickListener getLikeClickListener(
            final Photo photo,
            final Photos photos,
            final ImageView heart,
            final TextView likes) {

        // The click passes the clicked view, the photo, this slot's heart and count views and the
        // whole card to LikeUtil.like as PHOTO content, and LikeUtil updates those views.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeUtil.like(v, photo, Like.ContentType.PHOTO, heart, likes, photos);
            }
        };
    }
}
