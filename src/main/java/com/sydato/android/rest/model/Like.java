/*
 * Models one like on a comment, photo or message as exchanged with the server, keeping the content
 * type as the server's string and the liked state inverted in a hidden flag. The static map
 * translates enum values to those strings in both directions: the constructor and setter look the
 * string up, while getContentType searches the map backwards.
 */
package com.sydato.android.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Like {
    /**
     * Unmodifiable after the static block; MESSAGE has no entry, so looking it up yields null.
     */
    public static final Map<ContentType, String> sLikeContentTypeMap;
    static {
        Map<ContentType, String> map = new HashMap<ContentType, String>();
        map.put(ContentType.COMMENT, "comment.comment");
        map.put(ContentType.PHOTO, "photo");
        map.put(ContentType.ADMIN, "messaging.message");
        sLikeContentTypeMap = Collections.unmodifiableMap(map);
    }

    public static enum ContentType {
        COMMENT,
        PHOTO,
        ADMIN,
        MESSAGE
    }

    @SerializedName("id")
    long mId;

    @SerializedName("object_id")
    long mObjectId;

    @SerializedName("content_type_name")
    String mContentType;

    @SerializedName("edited")
    long mEdited;

    @SerializedName("hidden")
    boolean mHidden;

    public Like() {}

    /**
     * Stamps mEdited with the current time in milliseconds and stores liked inverted, e.g. liked
     * true gives hidden false.
     */
    public Like(long objectId, ContentType contentType, boolean liked) {
        mObjectId = objectId;
        mContentType = sLikeContentTypeMap.get(contentType);
        mEdited = System.currentTimeMillis();

        mHidden = !liked;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public void setObjectId(long objectId) {
        mObjectId = objectId;
    }

    /**
     * Reverse search over the map, e.g. "photo" gives PHOTO; a null or unmatched string gives
     * null.
     */
    public ContentType getContentType() {
        for (ContentType key : sLikeContentTypeMap.keySet()) {
            if (sLikeContentTypeMap.get(key).equals(mContentType)) {
                return key;
            }
        }

        return null;
    }

    public String getContentTypeString() {
        return mContentType;
    }

    public void setContentType(ContentType contentType) {
        mContentType = sLikeContentTypeMap.get(contentType);
    }

    public long getEdited() {
        return mEdited;
    }

    public void setEdited(long edited) {
        mEdited = edited;
    }

    public boolean getLiked() {
        return !mHidden;
    }

    public void setLiked(boolean liked) {
        mHidden = !liked;
    }

    /**
     * Compares id, object id, resolved content type and liked state but not the edited time.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if ((obj != null)
            && (Like.class.isAssignableFrom(obj.getClass()))) {

            Like that = (Like)obj;

            equals = (this.getId() == that.getId())
                     && (this.getObjectId() == that.getObjectId())
                     && (this.getContentType() == that.getContentType())
                     && (this.getLiked() == that.getLiked());
        }

        return equals;
    }
}
