/*
 * Holds the URLs of one image at five sizes. Gson reads each one from the matching JSON key, and a
 * size absent from the JSON stays null.
 */
package com.sydato.android.feed.model;

import com.google.gson.annotations.SerializedName;

public class Image {

    /**
     * The fields are not declared in size order; each value is bound only by its SerializedName
     * key.
     */
    @SerializedName("small")
    private String mSmallUrl;

    @SerializedName("large")
    private String mLargeUrl;

    @SerializedName("medium")
    private String mMediumUrl;

    @SerializedName("thumbnail")
    private String mThumbnailUrl;

    @SerializedName("original")
    private String mOriginalUrl;

    public String getSmallUrl() {
        return mSmallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        mSmallUrl = smallUrl;
    }

    public String getLargeUrl() {
        return mLargeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        mLargeUrl = largeUrl;
    }

    public String getMediumUrl() {
        return mMediumUrl;
    }

    public void setMediumUrl(String mediumUrl) {
        mMediumUrl = mediumUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

}
