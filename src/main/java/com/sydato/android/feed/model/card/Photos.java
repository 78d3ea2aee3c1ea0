package com.sydato.android.feed.model.card;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.feed.model.Photo;

import java.util.List;

/**
 * Card with the guide's most recent or most popular photos.
 */
public class Photos extends FeedCard {

    /**
     * Stays null when the payload has no "photos" key; there is no setter.
     */
    @SerializedName("photos")
    private List<Photo> mPhotos;

    public List<Photo> getPhotos() {
        return mPhotos;
    }
}
