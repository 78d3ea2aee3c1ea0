/*
 * Holds a user profile as Gson maps it from JSON, with one field per key and plain getters and
 * setters. Nothing is validated or derived: each getter returns exactly what was parsed or last
 * set, and fields whose key is absent stay null, or zero for the updated time.
 */
package com.sydato.android.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {

    /**
     * Two separate identifiers are kept: this one from user_id and mId from id, both strings and
     * independent of each other.
     */
    @SerializedName("user_id")
    private String mIdLegacy;

    @SerializedName("id")
    private String mId;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("updated")
    private long mUpdated;

    /**
     * Gson fills this from the accounts array as UserAccount objects; the getter hands back this
     * same list reference.
     */
    @SerializedName("accounts")
    private List<UserAccount> mUserAccountList;

    @SerializedName("avatar")
    private String mAvatar;

    /**
     * These two keys are camelCase while most others are snake_case, so renaming must keep the
     * exact strings.
     */
    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("cover")
    private String mCover;

    @SerializedName("headline")
    private String mHeadline;

    @SerializedName("gender")
    private String mGender;

    /**
     * Nested object built from app_profile; null if absent.
     */
    @SerializedName("app_profile")
    private AppProfile mAppProfile;

    @SerializedName("phone_number")
    private String mPhoneNumber;

    @SerializedName("status")
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public long getUpdated() {
        return mUpdated;
    }

    public void setUpdated(long updated) {
        mUpdated = updated;
    }

    public String getIdLegacy() {
        return mIdLegacy;
    }

    public void setIdLegacy(String idLegacy) {
        mIdLegacy = idLegacy;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String name) {
        mFirstName = name;
    }

    public AppProfile getAppProfile() {
        return mAppProfile;
    }

    public void setAppProfile(AppProfile appProfile) {
        this.mAppProfile = appProfile;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        this.mCover = cover;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the
     * field.
     */
    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public void setHeadline(String headline) {
        this.mHeadline = headline;
    }

    public List<UserAccount> getUserAccountList() {
        return mUserAccountList;
    }

    public void setUserAccountList(List<UserAccount> userAccountList) {
        this.mUserAccountList = userAccountList;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }
}
