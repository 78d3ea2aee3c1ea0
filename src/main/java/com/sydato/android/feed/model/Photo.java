/*
 * Describes a photo from the feed's JSON, filled by Gson: its image URLs, size, like count,
 * caption and uploader details. Timestamps are kept as the raw strings from the server. The Date
 * getters parse them through DateUtil on every call, while the String getters return the text
 * unchanged. Numeric fields missing from the JSON keep Java's default of 0.
 */
package com.sydato.android.feed.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.util.DateUtil;

import java.util.Date;

public class Photo {

    @SerializedName("id")
    private int mId;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("image")
    private Image mImage;

    /**
     * Raw timestamp text. getCreatedAt re-parses it on each call, so this must hold the server's
     * format, not a display string.
     */
    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("last_updated")
    private String mLastUpdated;

    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("caption")
    private Caption mCaption;

    @SerializedName("height")
    private int mHeight;

    @SerializedName("width")
    private int mWidth;

    @SerializedName("like_count")
    private int mLikeCount;

    @SerializedName("username")
    private String mUsername;

    @SerializedName("user_avatar")
    private String mUserAvatarUrl;

    @SerializedName("user_gender")
    private String mUserGender;

    /**
     * Holds only the album's numeric id from the "album" key, not an album object.
     */
    @SerializedName("album")
    protected int mAlbumId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Image getImage() {
        return mImage;
    }

    public Date getCreatedAt() {
        // Parsed on each call rather than cached, so a change made through setCreatedAt takes
        // effect immediately.
        return DateUtil.parseIsoTimestamp(mCreatedAt);
    }

    public String getCreatedAtString() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public Date getLastUpdated() {
        return DateUtil.parseIsoTimestamp(mLastUpdated);
    }

    public String getLastUpdatedString() {
        return mLastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        mLastUpdated = lastUpdated;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public Caption getCaption() {
        return mCaption;
    }

    public void setCaption(Caption caption) {
        mCaption = caption;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getUserAvatarUrl() {
        return mUserAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        mUserAvatarUrl = userAvatarUrl;
    }

    public String getUserGender() {
        return mUserGender;
    }

    public void setUserGender(String userGender) {
        mUserGender = userGender;
    }

    public int getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(int albumId) {
        mAlbumId = albumId;
    }

}
