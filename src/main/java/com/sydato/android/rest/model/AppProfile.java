/*
 * Gson fills the four fields from the JSON keys named in the annotations. The Parcelable code
 * writes and reads the same fields through ParcelableUtil in one fixed order: company, position,
 * contact email, website. A parcel carries no field names, so that order must match in
 * writeToParcel and the parcel constructor. hashCode is built from the same fields that equals
 * compares, so equal profiles always hash alike.
 */
package com.sydato.android.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.util.ParcelableUtil;

import java.util.Objects;

/**
 * The work details a user shows on their profile. Two profiles are equal when all four fields are;
 * each field may be null, also in a parcel.
 */
public class AppProfile implements Parcelable {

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

    /**
     * Reads in the order writeToParcel wrote. A new field has to be added at the same place in
     * both methods, or every later field is read into the wrong slot.
     */
    private AppProfile(Parcel in) {
        mCompany = ParcelableUtil.readString(in);
        mPosition = ParcelableUtil.readString(in);
        mContactEmail = ParcelableUtil.readString(in);
        mWebsite = ParcelableUtil.readString(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelableUtil.write(out, mCompany);
        ParcelableUtil.write(out, mPosition);
        ParcelableUtil.write(out, mContactEmail);
        ParcelableUtil.write(out, mWebsite);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<AppProfile> CREATOR = new Parcelable.Creator<AppProfile>() {
        @Override
        public AppProfile createFromParcel(Parcel in) {
            return new AppProfile(in);
        }

        @Override
        public AppProfile[] newArray(int size) {
            return new AppProfile[size];
        }
    };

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
        // instanceof also rejects null, and an instance of a subclass can still equal an
        // AppProfile.
        if (!(o instanceof AppProfile)) {
            return false;
        }
        AppProfile other = (AppProfile) o;
        return Objects.equals(mCompany, other.mCompany) && Objects.equals(mPosition, other.mPosition)
                && Objects.equals(mContactEmail, other.mContactEmail) && Objects.equals(mWebsite, other.mWebsite);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so a profile whose fields are all null still hashes without
        // error.
        return Objects.hash(mCompany, mPosition, mContactEmail, mWebsite);
    }
}
