/*
 * Maps a caption object from JSON, keeping only its "en-US" entry as the English text.
 */
package com.sydato.android.feed.model;

import com.google.gson.annotations.SerializedName;

public class Caption {

    @SerializedName("en-US")
    private String mEnglish;

    Caption() {
    }

    public String getEnglish() {
        return mEnglish;
    }

    public void setEnglish(String english) {
        mEnglish = english;
    }

}
