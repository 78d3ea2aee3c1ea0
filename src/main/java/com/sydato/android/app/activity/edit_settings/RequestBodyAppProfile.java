package com.sydato.android.app.activity.edit_settings;

import com.google.gson.annotations.SerializedName;

/**
 * The "app_profile" part of a profile save, sent as JSON.
 */
public class RequestBodyAppProfile {
    @SerializedName("company")
    private final String company;
    @SerializedName("position")
    private final String position;
    @SerializedName("website")
    private final String website;
    @SerializedName("contact_email")
    private final String contactEmail;

    public RequestBodyAppProfile(String company, String position, String website, String contactEmail) {
        this.company = company;
        this.position = position;
        this.website = website;
        this.contactEmail = contactEmail;
    }
}
