/*
 * Adds the fields shared by postable cards to FeedCard: a numeric id, content type, like count and
 * a list of sub-comments. Each list entry is a Comment, which is itself a Posting that can hold
 * further comments. Parceling appends these four values after FeedCard's, writing the list as a
 * typed list that is read back with Comment.CREATOR.
 */
package com.sydato.android.feed.model.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Posting extends FeedCard {

    @SerializedName("id")
    protected int mId;

    @SerializedName("content_type")
    protected String mContentType;

    @SerializedName("like_count")
    protected int mLikeCount;

    @SerializedName("sub_comments")
    List<Comment> mComments;

    public Posting() {
    }

    public Posting(Parcel parcel) {
        super(parcel);

        mId = parcel.readInt();
        mContentType = parcel.readString();
        mLikeCount = parcel.readInt();
        // A fresh list is created before readTypedList fills it, so an unparceled Posting always
        // has a non-null comment list, which may be empty.
        mComments = new ArrayList<>();
        parcel.readTypedList(mComments, Comment.CREATOR);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public List<Comment> getComments() {
        return mComments;
    }

    public void setComments(List<Comment> comments) {
        mComments = comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(mId);
        dest.writeString(mContentType);
        dest.writeInt(mLikeCount);
        // A null list is replaced on this object before writing, so parceling a Gson-built Posting
        // with no sub_comments leaves it holding an empty list.
        if (null == mComments) {
            mComments = new ArrayList<>();
        }
        dest.writeTypedList(mComments);
    }

    public static final Parcelable.Creator<Posting> CREATOR = new Parcelable.Creator<Posting>() {
        public Posting createFromParcel(Parcel parcel) {
            return new Posting(parcel);
        }

        public Posting[] newArray(int size) {
            return new Posting[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (other != null && Posting.class.isAssignableFrom(other.getClass())) {
            Posting otherCard = (Posting) other;

            // Content types match when both are null or both are equal. Comment lists match when
            // both are null, or when they have the same size and pairwise-equal Comments in the
            // same order.
            return super.equals(other)
                    && getId() == otherCard.getId()
                    && (
                            (getContentType() == null && otherCard.getContentType() == null)
                                    || (getContentType() != null && otherCard.getContentType() != null && getContentType().equals(otherCard.getContentType()))
                    )
                    && getLikeCount() == otherCard.getLikeCount()
                    && (getComments() == null && otherCard.getComments() == null ||
                            getComments() != null && otherCard.getComments() != null &&
                                getComments().size() == otherCard.getComments().size() &&
                                getComments().equals(otherCard.getComments())
                    );
        }

        return false;
    }

}
