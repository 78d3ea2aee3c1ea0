/*
 * Models a user post card: an Author, the post text and a creation timestamp, added to Posting's
 * id, content type, like count and comments. It is also the base of Comment, so its Parcel values
 * sit between Posting's values and Comment's in the layout.
 */
package com.sydato.android.feed.model.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.feed.model.Author;
import com.sydato.android.util.DateUtil;

import java.util.Date;

public class Post extends Posting {

    @SerializedName("author")
    protected Author mAuthor;

    @SerializedName("text")
    protected String mText;

    @SerializedName("created_at")
    protected String mCreatedAt;

    public Post() {
    }

    public Post(Parcel parcel) {
        super(parcel);

        // After the inherited values, the author is read as a nested Parcelable using Author's
        // class loader, then the text and timestamp in write order.
        mAuthor = parcel.readParcelable(Author.class.getClassLoader());
        mText = parcel.readString();
        mCreatedAt = parcel.readString();
    }

    public Author getAuthor() {
        return mAuthor;
    }

    public void setAuthor(Author author) {
        mAuthor = author;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public Date getCreatedAt() {
        // Parsed from the raw string on every call; getCreatedAtString returns the text as
        // received.
        return DateUtil.parseIsoTimestamp(mCreatedAt);
    }

    public String getCreatedAtString() {
        return mCreatedAt;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(mAuthor, flags);
        dest.writeString(mText);
        dest.writeString(mCreatedAt);
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        public Post createFromParcel(Parcel parcel) {
            return new Post(parcel);
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (other != null && Post.class.isAssignableFrom(other.getClass())) {
            Post otherPost = (Post) other;

            // Compares the author with Author.equals, which checks the ids, names, avatar and
            // profile. The creation times are compared as parsed Dates.
            return super.equals(other)
                    && getAuthor().equals(otherPost.getAuthor())
                    && getText().equals(otherPost.getText())
                    && getCreatedAt().equals(otherPost.getCreatedAt());
        }

        return false;
    }

}
