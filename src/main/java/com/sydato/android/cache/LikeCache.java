/*
 * Reads per-user like records from a keyed cache store, one store per user, named "likes:<userId>"
 * when it is created. Lookup keys are built by the two constructKey overloads from the store name,
 * the mapped content-type string and an id, joined by colons. generateKey supplies the type and
 * object id of a Like being stored. The isPostLiked and isPhotoLiked checks open the store, read
 * one record and close it again, while the plain getters leave opening and closing to the caller.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.CurrentUser;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.model.Like;

import java.util.List;

public class LikeCache extends Cache {

    private static final String DB_NAME = "likes";

    public LikeCache(Context context, String userId) {
        super(context, String.format("%s:%s", DB_NAME, userId));
    }

    /**
     * Returns null when no session is logged in or the current user's data is missing, so callers
     * must check before use.
     */
    public static LikeCache getLikeCacheForCurrentUser(Context context) {

        if (SessionState.getInstance(context).isUserLoggedIn()) {
            CurrentUser currentUser = CurrentUserState.getInstance(context).getData();
            if (currentUser != null) {
                return new LikeCache(context, currentUser.getId());
            }
        }

        return null;
    }

    public Like getLike(Like.ContentType contentType, int id) {
        Object object = read(constructKey(contentType, id), Like.class);

        // A stored value that is absent or is not a Like reads as "no like" rather than failing.
        if (object != null && object instanceof Like) {
            return (Like) object;
        }

        return null;
    }

    public Like getPhotoLike(int photoId) {
        return getLike(Like.ContentType.PHOTO, photoId);
    }

    public List<Like> getPhotoLikes() {
        return readAll(Like.class, constructKey(Like.ContentType.PHOTO));
    }

    /**
     * Post likes are looked up under the COMMENT content type.
     */
    public Like getPostLike(int postId) {
        return getLike(Like.ContentType.COMMENT, postId);
    }

    public List<Like> getPostLikes() {
        return readAll(Like.class, constructKey(Like.ContentType.COMMENT));
    }

    public List<Like> getAdminPostLikes() {
        return readAll(Like.class, constructKey(Like.ContentType.ADMIN));
    }

    /**
     * Returns false when the store handle is null, when no record exists, or when the record's
     * liked flag is cleared; a record counts only if getLiked is true.
     */
    public boolean isPostLiked(int postId) {
        if (mDb != null) {
            open();
            Like postLike = getPostLike(postId);
            close();
            if (postLike != null && postLike.getLiked()) {
                return true;
            }
        }

        return false;
    }

    public boolean isPhotoLiked(int photoId) {
        if (mDb != null) {
            open();
            Like photoLike = getPhotoLike(photoId);
            close();
            if (photoLike != null && photoLike.getLiked()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected String generateKey(Object object) {
        Like like = (Like) object;
        return String.format("%s:%s", like.getContentTypeString(), like.getObjectId());
    }

    private String constructKey(Like.ContentType contentType) {
        return String.format("%s:%s", this.mDbName, Like.sLikeContentTypeMap.get(contentType));
    }

    /**
     * For photo 7 this gives the store name, the string that Like.sLikeContentTypeMap holds for
     * PHOTO, and 7, each joined by a colon.
     */
    private String constructKey(Like.ContentType contentType, int id) {
        return String.format("%s:%s", constructKey(contentType), id);
    }

}
