/*
 * Likes or unlikes a posting, feed photo or album photo, and keeps the screen and local caches in
 * step with the result. The flow starts in the six-argument like. It finds the hosting
 * ObservableActivity, then either asks a logged-out non-SSO user to log in or sends an
 * asynchronous request whose direction comes from the per-user LikeCache. On success the callback
 * moves the count by one, redraws the heart, writes LikeCache, AlbumPhotoCache and the feed cache,
 * and posts sticky EventBus events. When login is needed, attachObserver registers a one-shot
 * observer on the activity that replays the same like after a successful login result.
 */
package com.sydato.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.factory.AlbumPhotoFactory;
import com.sydato.android.feed.model.Photo;
import com.sydato.android.feed.model.card.Posting;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RestClient;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.model.AlbumPhoto;
import com.sydato.android.rest.model.Like;
import com.sydato.android.rest.payload.LikePayload;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

import retrofit2.Response;

public class LikeUtil {
    /**
     * Request codes given to the login activities; the observer from attachObserver replays the
     * like only for results that carry one of these two codes.
     */
    public static final int LOGIN_REQUEST_CODE_LIKE_POST = 11;
    public static final int LOGIN_REQUEST_CODE_LIKE_PHOTO = 12;

    /**
     * Uses the liked object itself as the card that FeedUtil.updateFeedCache receives after
     * success.
     */
    public static void like(View senderView, Object likeObject, Like.ContentType contentType, final ImageView imageView, final TextView likeTextView) {
        LikeUtil.like(senderView, likeObject, contentType, imageView, likeTextView, likeObject);
    }

    /**
     * Returns without doing anything on a null argument, on an object that is not a Posting, Photo
     * or AlbumPhoto, or on a view that has no ObservableActivity context. card is only forwarded,
     * to FeedUtil.updateFeedCache and to any replay after login.
     */
    public static void like(final View senderView, final Object likeObject, Like.ContentType contentType, final ImageView imageView, final TextView likeTextView, final Object card) {
        if (senderView == null || likeObject == null || contentType == null) { return; }

        if (!(likeObject instanceof Posting || likeObject instanceof Photo || likeObject instanceof AlbumPhoto) ) {
            return;
        }

        // The observer registration and the login activity launch both depend on this context
        // being an ObservableActivity.
        final Context ctx = getObservableActivityContext(senderView);
        if (ctx == null) { return; }

        // SSO clients skip this prompt and send the request directly; a 401 or 403 reply then
        // starts SSO login in onFailure.
        if (!AccountUtil.isSSOClient(ctx)
                && !SessionState.getInstance(ctx).isUserLoggedIn()) {

            new AlertDialog.Builder(ctx)
                    .setMessage(
                            ctx.getResources().getString(
                                    likeObject instanceof Posting ? R.string.LOGIN_TO_LIKE_POST : R.string.LOGIN_TO_LIKE_PHOTO))
                    .setPositiveButton(
                            R.string.LOG_IN, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Register an observer to like the object if the user logs in successfully via LoginActivity
                                    LikeUtil.attachObserver(likeObject, senderView, imageView, likeTextView, contentType, card);
                                    // The request code chosen here must be one the observer
                                    // accepts, or the like is not replayed after login.
                                    LoginActivity.startForResult((Activity) ctx, likeObject instanceof Posting ? LOGIN_REQUEST_CODE_LIKE_POST : LOGIN_REQUEST_CODE_LIKE_PHOTO);
                                }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
        } else {
            // Disabled to stop repeated taps while the request runs. It is enabled again once the
            // request completes, whether it succeeds or fails.
            senderView.setEnabled(false);
            LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(ctx);

            // The callback skips its cache updates while this is still -1.
            int objectId = -1;

            if (likeObject instanceof Posting) {
                objectId = ((Posting) likeObject).getId();
            } else if (likeObject instanceof Photo) {
                objectId = ((Photo) likeObject).getId();
            } else if (likeObject instanceof AlbumPhoto) {
                objectId = ((AlbumPhoto) likeObject).getId();
            }

            boolean currentlyLiked = false;

            // With no LikeCache the object counts as not liked, so the request becomes a like.
            if (likeCache != null) {
                if (likeObject instanceof Posting)
                    currentlyLiked = likeCache.isPostLiked(objectId);
                else if (likeObject instanceof Photo || likeObject instanceof AlbumPhoto)
                    currentlyLiked = likeCache.isPhotoLiked(objectId);
            }

            // The request flips the cached state. For example, a photo cached as liked sends an
            // unlike, and the count then drops by one.
            final boolean isLiking = !currentlyLiked;

            // A missing session token is sent as an empty string.
            String authData = SessionState.getInstance(ctx).getData();
            final RestClient client = new RestClient(LikePayload.class);
            // objectId is assigned more than once, so the anonymous callback cannot capture it;
            // this final copy is what the callback reads.
            final int finalObjectId = objectId;

            // Generate call back and execute API call to update server
            client.setCallback(new RestClient.RestCallback() {
                @Override
                public void onSuccess(Response<Object> response) {
                    Photo photo = null;
                    Posting posting = null;
                    AlbumPhoto albumPhoto = null;
                    // A successful response without a body is handled as an error: a toast is
                    // shown and the view is enabled again.
                    if (response.body() != null) {
                        int likeCount = 0;

                        if (likeObject instanceof Posting) {
                            posting = (Posting) likeObject;
                            likeCount = posting.getLikeCount();
                        } else if (likeObject instanceof Photo) {
                            photo = (Photo) likeObject;
                            // For a feed Photo the base count comes from AlbumPhotoCache, not from
                            // the object. A photo with no cache entry starts from 0.
                            likeCount = getLikeCountForPhoto(ctx, photo.getAlbumId(), photo.getId());
                        } else if (likeObject instanceof AlbumPhoto) {
                            albumPhoto = (AlbumPhoto) likeObject;
                            likeCount = albumPhoto.getLikeCount();
                        }

                        // Example: a base of 4 with isLiking true gives 5; an unlike on a base of
                        // 0 gives -1, which the next check clamps to 0.
                        likeCount += (isLiking ? 1 : -1) * 1;

                        if (likeCount < 0)
                            likeCount = 0;

                        if (likeTextView != null)
                            LikeUtil.setLikeCount(likeTextView, likeCount);

                        // Update UI on card depending on object type

                            if (posting != null) {
                                // The posting heart colour follows isLiking directly: the primary
                                // tint when liked, the secondary tint when not.
                                if (imageView != null) imageView.setImageDrawable(
                                        DrawableUtil.tint(
                                                ctx,
                                                R.drawable.ic_feed_heart,
                                                (isLiking ? R.color.card_icon_primary : R.color.card_icon_secondary)
                                        )
                                );

                                // The new count is set on the posting before the sticky FeedEvent
                                // is posted, so subscribers read the updated value.
                                posting.setLikeCount(likeCount);
                                EventBus.getDefault().postSticky(new FeedEvent(posting, FeedEvent.EventType.UPDATED_POST));

                                FeedUtil.trackCardLike(
                                        posting != null ? posting.getCardType() : posting.getCardType(),
                                        posting != null ? posting.getId() : posting.getId(),
                                        likeCount
                                );
                            } else if (photo != null || albumPhoto != null) {
                                if (photo != null) {
                                    photo.setLikeCount(likeCount);
                                } else {
                                    albumPhoto.setLikeCount(likeCount);
                                }

                                // The photo heart follows the Boolean tag set by
                                // updateHeartDrawable, not isLiking, and the tag is inverted here.
                                // Example: tag true becomes false and the empty heart is drawn.
                                // Without a Boolean tag, filled stays false and the empty heart is
                                // shown.
                                boolean filled = false;
                                Object isLikedTag = imageView != null ? imageView.getTag() : null;
                                if (isLikedTag != null && isLikedTag instanceof Boolean) {
                                    filled = ! (Boolean) isLikedTag;
                                    imageView.setTag(filled);
                                }

                                if (imageView != null) imageView.setImageDrawable(
                                        ctx.getResources().getDrawable(
                                                filled ? R.drawable.ic_photo_heart_filled : R.drawable.ic_photo_heart_empty));
                            }

                        if (finalObjectId != -1) {
                            // Update like cache
                            LikeUtil.updateLikeCache(ctx, finalObjectId, isLiking, contentType);

                            // Update photo cache with like count
                            if (photo != null || albumPhoto != null) {
                                // For a feed Photo, the cached AlbumPhoto is used, or one is built
                                // from the Photo, and it gets the new count and liked flag. An
                                // AlbumPhoto object already had its count set above and is written
                                // as it is.
                                AlbumPhotoCache albumPhotoCache = null;
                                if (photo != null) {
                                    albumPhotoCache = new AlbumPhotoCache(ctx, photo.getAlbumId());
                                    albumPhoto = albumPhotoCache != null ? albumPhotoCache.getPhoto(photo.getId()) : null;
                                    if (albumPhoto == null) {
                                        albumPhoto = AlbumPhotoFactory.createAlbumPhoto(photo);
                                    }

                                    albumPhoto.setLikeCount(likeCount);
                                    albumPhoto.setIsLiked(isLiking);
                                } else if (albumPhoto != null) {
                                    albumPhotoCache = new AlbumPhotoCache(ctx, albumPhoto.getAlbumId());
                                }

                                if (albumPhotoCache != null) {
                                    // Each AlbumPhotoCache is opened for one album and is closed
                                    // right after the single write.
                                    albumPhotoCache.write(albumPhoto);
                                    albumPhotoCache.close();
                                }
                            }
                        }

                        // Both events are sticky, so a subscriber that registers later still gets
                        // the latest one.
                        FeedUtil.updateFeedCache(ctx, card);
                        EventBus.getDefault().postSticky(new LikeUpdatedEvent());
                        // The view is enabled again only after all cache and event work is done.
                        senderView.setEnabled(true);
                    } else {
                        ToastUtil.showToastBottom(ctx, R.string.ERROR);
                        senderView.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Response<Object> response) {
                    // Only a 401 or 403 for an SSO client starts SSO login, and the like is
                    // replayed afterwards. In every failure case the view is enabled again and the
                    // client reports the failure.
                    if (response != null
                            && (response.code() == HttpURLConnection.HTTP_FORBIDDEN || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
                            && AccountUtil.isSSOClient(ctx)) {
                        // Login via SSO
                        LikeUtil.attachObserver(likeObject, senderView, imageView, likeTextView, contentType, card);
                        SSOLoginActivity.startForResult((Activity) ctx,
                                likeObject instanceof Posting ? LOGIN_REQUEST_CODE_LIKE_POST : LOGIN_REQUEST_CODE_LIKE_PHOTO);
                    }

                    senderView.setEnabled(true);
                    client.onApiCallFailure(ctx, response != null ? response.message() : null);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Covers failures that produced no HTTP response at all.
                    senderView.setEnabled(true);
                    client.onApiCallFailure(ctx, throwable.getLocalizedMessage());
                }
            });

            // RestClient calls the LikeApi method named "like" with the auth data, the device id
            // and a payload holding the id, the type and the direction.
            client.requestAsync(LikeApi.class, "like",
                    authData != null ? authData : "",
                    DeviceUtil.getDeviceId(ctx),
                    new LikePayload(objectId, contentType, isLiking)
            );
        }
    }

    /**
     * Reads the count from AlbumPhotoCache. Note the parameter order here is photoId then albumId,
     * while getLikeCountForPhoto takes albumId first.
     */
    public static void setLikeCount (TextView likeTextView, int photoId, int albumId) {
        if (likeTextView != null) {
            int likeCount = getLikeCountForPhoto(likeTextView.getContext(), albumId, photoId);
            setLikeCount(likeTextView, likeCount);
        }
    }

    /**
     * A count of zero shows the plain LIKE string; any other count uses the LIKES plural with the
     * number, for example 3 gives the "other" form with 3.
     */
    public static void setLikeCount (TextView likeTextView, int likeCount) {
        if (likeTextView != null) {
            likeTextView.setText(
                    likeCount == 0 ?
                            likeTextView.getResources().getString(R.string.LIKE) :
                            likeTextView.getResources().getQuantityString(
                                    R.plurals.LIKES, likeCount, likeCount));
        }
    }

    /**
     * Reads the liked state from LikeCache, treating a missing cache as not liked, draws the
     * matching heart and stores the state as a Boolean tag, which the like callback later inverts.
     * Does nothing for photoId -1.
     */
    public static void updateHeartDrawable (ImageView heartImageView, int photoId) {
        if (heartImageView != null && photoId != -1) {
            boolean isLiked;
            LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(heartImageView.getContext());

            isLiked = likeCache != null ? likeCache.isPhotoLiked(photoId) : false;

            heartImageView.setImageDrawable(
                    heartImageView.getResources().getDrawable(
                            isLiked ? R.drawable.ic_photo_heart_filled : R.drawable.ic_photo_heart_empty));

            heartImageView.setTag(isLiked);
        }
    }

    /**
     * Same drawing and tagging as the id-based overload, but from a state the caller already
     * knows.
     */
    public static void updateHeartDrawable(ImageView heartImageView, boolean isLiked) {
        if (heartImageView != null) {
            heartImageView.setImageDrawable(
                    heartImageView.getResources().getDrawable(
                            isLiked ? R.drawable.ic_photo_heart_filled : R.drawable.ic_photo_heart_empty));
            heartImageView.setTag(isLiked);
        }
    }

    /**
     * Returns 0 when the photo is not in the album's cache.
     */
    private static int getLikeCountForPhoto (Context ctx, int albumId, int photoId) {
        int likeCount = 0;
        AlbumPhotoCache albumPhotoCache = new AlbumPhotoCache(ctx, albumId);
        if (albumPhotoCache != null) {
            AlbumPhoto photo = albumPhotoCache.getPhoto(photoId);
            likeCount = photo != null ? photo.getLikeCount() : 0;
            albumPhotoCache.close();
        }
        return likeCount;
    }

    /**
     * Creates or updates the current user's Like record for the object, with the given liked flag.
     * Does nothing without a cache, with id -1 or with a null type.
     */
    private static void updateLikeCache(Context ctx, int objectId, boolean isLiked, Like.ContentType contentType) {
        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(ctx);
        if (likeCache != null && objectId != -1 && contentType != null) {

            Like like = null;
            // COMMENT looks up the entry through getPostLike and PHOTO through getPhotoLike; any
            // other type leaves like null, so a fresh record is built.
            switch (contentType) {
                case COMMENT: {
                    like = likeCache.getPostLike(objectId);
                    break;
                }
                case PHOTO: {
                    like = likeCache.getPhotoLike(objectId);
                    break;
                }
            }

            if (like == null) {
                like = new Like();
                like.setContentType(contentType);
                like.setObjectId(objectId);
            }

            like.setLiked(isLiked);
            likeCache.write(like);
        }
    }

    /**
     * The observer captures all the original arguments so that like can be called again with
     * exactly the same inputs.
     */
    private static void attachObserver(final Object likeObject, final View senderView, final ImageView likeImageView, final TextView likeTextView, final Like.ContentType likeContentType, final Object card) {
        final Context ctx = getObservableActivityContext(senderView);

        if (senderView != null && ctx != null) {
            ActivityDelegate.Observer observer = new ActivityDelegate.Observer() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Replays only on RESULT_OK with one of the two like request codes.
                    if (resultCode == Activity.RESULT_OK) {
                        if (requestCode == LOGIN_REQUEST_CODE_LIKE_POST || requestCode == LOGIN_REQUEST_CODE_LIKE_PHOTO) {
                            LikeUtil.like(senderView, likeObject, likeContentType, likeImageView, likeTextView, card);
                        }
                    }
                    // Unregister after the first activity result
                    ((ObservableActivity) ctx).activityObservable.unregister(this);
                    // The observer unregisters itself on the first result, whatever the code or
                    // outcome, so a cancelled login never triggers a like later.
                    return super.onActivityResult(requestCode, resultCode, data);
                }
            };

            // Register the observer on the activity
            ((ObservableActivity)ctx).activityObservable.register(observer);
        }
    }

    /**
     * Checks the view's own context, then the context of its direct parent only; returns null if
     * neither is an ObservableActivity.
     */
    private static Context getObservableActivityContext (View senderView) {
        if (senderView != null) {
            if (senderView.getContext() instanceof ObservableActivity) {
                return senderView.getContext();
            }
            else if (senderView.getParent() != null
                    && senderView.getParent() instanceof View
                    && ((View)senderView.getParent()).getContext() != null
                    && ((View)senderView.getParent()).getContext() instanceof ObservableActivity) {
                return ((View) senderView.getParent()).getContext();
            }
        }
        return null;
    }
}
