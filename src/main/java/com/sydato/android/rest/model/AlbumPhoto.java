/*
 * Holds one album photo as Gson reads it from JSON, each annotated field taking the value of its
 * key. The like flag, row position and album id have no annotation, so they are filled under their
 * own field names or through setters. Identity rests on the numeric id alone: equals and hashCode
 * treat two instances with the same id as one photo even when their URLs, captions or like counts
 * differ.
 */
package com.sydato.android.rest.model;

import com.google.gson.annotations.SerializedName;

public class AlbumPhoto {

    /**
     * The plain url is kept next to the sized variants below; nothing here picks between them.
     */
    @SerializedName("url")
    private String mUrl;

    @SerializedName("medium")
    private String mMedium;

    @SerializedName("large")
    private String mLarge;

    @SerializedName("small")
    private String mSmall;

    @SerializedName("thumbnail")
    private String mThumbnail;

    /**
     * Nested object built from original_dimensions; null when the key is absent.
     */
    @SerializedName("original_dimensions")
    private ImageDimensions mOriginalDimensions;

    @SerializedName("caption")
    private String mCaption;

    private boolean mIsLiked;

    private int mRowPosition;

    @SerializedName("id")
    private int mId;

    private int mAlbumId;

    @SerializedName("user_avatar")
    private String mUserAvatar;

    @SerializedName("like_count")
    private int mLikeCount;

    @SerializedName("user_gender")
    private String mUserGender;
    
    @SerializedName("username")
    private String mUsername;

    /**
     * Stored as a raw long; no unit conversion happens here.
     */
    @SerializedName("uploaded")
    private long mUploaded;

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public long getUploaded() {
        return mUploaded;
    }

    public void setUploaded(long uploaded) {
        mUploaded = uploaded;
    }

    public String getMedium() {
        return mMedium;
    }

    public void setMedium(String medium) {
        mMedium = medium;
    }

    public String getUserAvatar() {
        return mUserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        mUserAvatar = userAvatar;
    }

    /**
     * Autoboxes the int, so never null; zero when like_count was missing.
     */
    public Integer getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likes) {
        mLikeCount = likes;
    }

    public String getUserGender() {
        return mUserGender;
    }

    public void setUserGender(String gender) {
        mUserGender = gender;
    }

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
        this.mUrl = url;
    }

    public String getLarge() {
        return mLarge;
    }

    public void setLarge(String large) {
        this.mLarge = large;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        this.mCaption = caption;
    }

    public String getSmall() {
        return mSmall;
    }

    public void setSmall(String small) {
        this.mSmall = small;
    }

    public ImageDimensions getOriginalDimensions() {
        return mOriginalDimensions;
    }

    public void setOriginalDimensions(ImageDimensions originalDimensions) {
        this.mOriginalDimensions = originalDimensions;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    /**
     * Boxed the same way as getLikeCount, so never null; zero unless set.
     */
    public Integer getRowPosition() {
        return mRowPosition;
    }

    public void setRowPosition(int rowPosition) {
        this.mRowPosition = rowPosition;
    }

    public int getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(int albumId) {
        this.mAlbumId = albumId;
    }

    /**
     * Accepts AlbumPhoto or a subclass and compares ids only, e.g. two photos with id 7 but
     * different captions are equal; null or another type gives false.
     */
    @Override
    public boolean equals(Object obj) {

        boolean equals = false;

        if ((obj != null)
            && (AlbumPhoto.class.isAssignableFrom(obj.getClass()))) {

            AlbumPhoto that = (AlbumPhoto)obj;

            if ((that != null)
                && this.getId() == that.getId()) {
                equals = true;
            }
        }

        return equals;
    }

    /**
     * Returns the id so that equal photos share a hash code.
     */
    @Override
    public int hashCode() {
        return getId();
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.mIsLiked = isLiked;
    }
}
