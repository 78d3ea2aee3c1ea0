/*
 * Models a comment on a post, adding a last-updated stamp, a uuid and the id of the commented
 * object to what Post already carries. Its Parcel layout runs through FeedCard, Posting and Post,
 * then these three values. Posting holds a list of Comment, so a comment can carry nested
 * sub-comments that are parceled with it.
 */
package com.sydato.android.feed.model.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Comment extends Post {

    @SerializedName("last_updated")
    private String mLastUpdated;

    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("object_id")
    private int mObjectId;

    public Comment() {
    }

    public Comment(Parcel parcel) {
        // The base classes read their values first, matching the order in which
        // super.writeToParcel writes them.
        super(parcel);

        mLastUpdated = parcel.readString();
        mUuid = parcel.readString();
        mObjectId = parcel.readInt();
    }

    /**
     * Unlike Post.getCreatedAt, this returns the raw timestamp string without parsing it.
     */
    public String getLastUpdated() {
        return mLastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.mLastUpdated = lastUpdated;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public int getObjectId() {
        return mObjectId;
    }

    public void setObjectId(int objectId) {
        this.mObjectId = objectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mLastUpdated);
        dest.writeString(mUuid);
        dest.writeInt(mObjectId);
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel parcel) {
            return new Comment(parcel);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (other != null && Comment.class.isAssignableFrom(other.getClass())) {
            Comment otherComment = (Comment) other;

            // The last-updated stamps are compared as raw strings, so two texts for the same
            // instant in different formats count as unequal.
            return super.equals(other)
                    && getLastUpdated().equals(otherComment.getLastUpdated())
                    && getUuid().equals(otherComment.getUuid())
                    && getObjectId() == otherComment.getObjectId();
        }

        return false;
    }

}
