/*
 * Describes one linked account of a user with public fields that Gson fills by name or by
 * @SerializedName; it also implements Serializable.
 */
package com.sydato.android.rest.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAccount implements Serializable {

    public String uuid;

    public String provider;

    public Long id;

    public String email;

    public String name;

    @SerializedName("screen_name")
    public String screenName;

    public String url;

    @SerializedName("profile_link")
    public String profileLink;

    @SerializedName("profile_picture")
    public String profilePicture;

}
