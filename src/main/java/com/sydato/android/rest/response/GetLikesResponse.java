/*
 * Gson fills mLikes by reflection, and it stays null when the answer has no objects key.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.rest.model.Like;

import java.util.List;

/**
 * The signed-in user's likes, {"objects": [...]}.
 */
public class GetLikesResponse {

    @SerializedName("objects")
    private List<Like> mLikes;
}
