/*
 * Holds the feed's view of a user, filled by Gson from the JSON key on each field, and carries it
 * between Android components as a Parcelable. It also serves as a PublicUser. The name is built
 * from first and last name through LocaleUtil, and the cover URL reuses the avatar. The profile
 * fields it has no data for return null, and setLastStatus ignores its argument. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.sydato.android.feed.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.model.PublicUser;
import com.sydato.android.rest.model.AppProfile;
import com.sydato.android.util.LocaleUtil;

public class Author implements Parcelable, PublicUser {

    @SerializedName("id")
    private String mId;

    @SerializedName("guideuser_userId")
    private String mIdLegacy;

    @SerializedName("first_name")
    private String mFirstName;

    @SerializedName("last_name")
    private String mLastName;

    @SerializedName("avatar")
    private String mAvatarUrl;

    @SerializedName("app_profile")
    private AppProfile mAppProfile;

    /**
     * Gson uses this no-argument constructor and then sets the fields directly, bypassing the
     * setters.
     */
    public Author() {
    }

    public Author(String id,
                  String idLegacy,
                  String firstName,
                  String lastName,
                  String avatarUrl,
                  AppProfile appProfile) {
        mId = id;
        mIdLegacy = idLegacy;
        mFirstName = firstName;
        mLastName = lastName;
        mAvatarUrl = avatarUrl;
        mAppProfile = appProfile;
    }

    /**
     * Reads six values in writeToParcel's order: five strings, then the AppProfile. The AppProfile
     * is loaded with its own class loader so the nested Parcelable type can be resolved.
     */
    public Author(Parcel parcel) {
        mId = parcel.readString();
        mIdLegacy = parcel.readString();
        mFirstName = parcel.readString();
        mLastName = parcel.readString();
        mAvatarUrl = parcel.readString();
        mAppProfile = parcel.readParcelable(AppProfile.class.getClassLoader());
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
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

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getAvatarUrl() {
        // A null or empty avatar comes back as "", so callers, and equals, can call String methods
        // on the result without a null check.
        if (TextUtils.isEmpty(mAvatarUrl)) {
            return "";
        }

        return mAvatarUrl;
    }

    @Override
    public String getCoverUrl() {
        // Author has no separate cover image, so the avatar URL, or "" when it is missing, is used
        // instead.
        return getAvatarUrl();
    }

    @Override
    public String getCompany() {
        return null;
    }

    @Override
    public String getPosition() {
        return null;
    }

    @Override
    public String getLastStatus() {
        return null;
    }

    /**
     * Does nothing: Author stores no status, and getLastStatus always returns null.
     */
    @Override
    public void setLastStatus(String status) {

    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public AppProfile getAppProfile() {
        return mAppProfile;
    }

    public void setAppProfile(AppProfile appProfile) {
        mAppProfile = appProfile;
    }

    @Override
    public String getName(Context context) {
        // The formatting and ordering of the two name parts are left to LocaleUtil, using the
        // given Context.
        return LocaleUtil.getName(context, mFirstName, mLastName);
    }

    @Override
    public String getGender() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the Parcel layout, so a new field must be added at the same position in
        // the Parcel constructor.
        parcel.writeString(mId);
        parcel.writeString(mIdLegacy);
        parcel.writeString(mFirstName);
        parcel.writeString(mLastName);
        parcel.writeString(mAvatarUrl);
        parcel.writeParcelable(mAppProfile, flags);
    }

    /**
     * Android uses this creator to rebuild an Author from a Parcel, for example when one is passed
     * in a Bundle.
     */
    public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
        public Author createFromParcel(Parcel parcel) {
            return new Author(parcel);
        }

        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        // isAssignableFrom lets an Author or any subclass of Author be compared field by field.
        if (other != null && Author.class.isAssignableFrom(other.getClass())) {
            Author otherAuthor = (Author) other;

            // Every getter except getAvatarUrl can return null, so each field is compared
            // null-safely and two missing values count as equal.
            return TextUtils.equals(getId(), otherAuthor.getId())
                    && TextUtils.equals(getIdLegacy(), otherAuthor.getIdLegacy())
                    && TextUtils.equals(getFirstName(), otherAuthor.getFirstName())
                    && TextUtils.equals(getLastName(), otherAuthor.getLastName())
                    && getAvatarUrl().equals(otherAuthor.getAvatarUrl())
                    && (getAppProfile() == null ? otherAuthor.getAppProfile() == null
                            : getAppProfile().equals(otherAuthor.getAppProfile()));
        }

        return false;
    }

}
