package com.sydato.android.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The work details a user shows on their profile. Two profiles are equal when all four fields are.
 */
public class AppProfile {

    @SerializedName("company")
    private String mCompany;

    @SerializedName("position")
    private String mPosition;

    @SerializedName("contact_email")
    private String mContactEmail;

    @SerializedName("website")
    private String mWebsite;

    public AppProfile() {
    }

    public AppProfile(String company, String position, String contactEmail, String website) {
        mCompany = company;
        mPosition = position;
        mContactEmail = contactEmail;
        mWebsite = website;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public String getContactEmail() {
        return mContactEmail;
    }

    public void setContactEmail(String contactEmail) {
        mContactEmail = contactEmail;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppProfile)) {
            return false;
        }
        AppProfile other = (AppProfile) o;
        return Objects.equals(mCompany, other.mCompany) && Objects.equals(mPosition, other.mPosition)
                && Objects.equals(mContactEmail, other.mContactEmail) && Objects.equals(mWebsite, other.mWebsite);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCompany, mPosition, mContactEmail, mWebsite);
    }
}
