/*
 * Models an admin message card: the id, like count and comments inherited from Posting, plus a
 * title, message and scheduled send time. Parceling chains through Posting and FeedCard. The base
 * classes' fields come first in the Parcel, and these three strings follow.
 */
package com.sydato.android.feed.model.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.util.DateUtil;

import java.util.Date;

public class AdminPost extends Posting {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("scheduled_send_time")
    private String mScheduledSendTime;

    public AdminPost() {
    }

    public AdminPost(Parcel parcel) {
        // super(parcel) must run first to consume the FeedCard and Posting values, which
        // writeToParcel writes before these three strings.
        super(parcel);

        mTitle = parcel.readString();
        mMessage = parcel.readString();
        mScheduledSendTime = parcel.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Date getScheduledSendTime() {
        // The send time is stored as a string and parsed to a Date only when requested, on every
        // call.
        return DateUtil.parseIsoTimestamp(mScheduledSendTime);
    }

    public void setScheduledSendTime(String scheduledSendTime) {
        mScheduledSendTime = scheduledSendTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base classes write first; the three strings after it must stay in the same order as
        // the reads in the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(mTitle);
        dest.writeString(mMessage);
        dest.writeString(mScheduledSendTime);
    }

    public static final Parcelable.Creator<AdminPost> CREATOR = new Parcelable.Creator<AdminPost>() {
        public AdminPost createFromParcel(Parcel parcel) {
            return new AdminPost(parcel);
        }

        public AdminPost[] newArray(int size) {
            return new AdminPost[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (other != null && AdminPost.class.isAssignableFrom(other.getClass())) {
            AdminPost otherAdminPost = (AdminPost) other;

            // The inherited Posting and FeedCard fields must match first. Title and message are
            // then compared as strings, and the send time as parsed Dates.
            return super.equals(other)
                    && getTitle().equals(otherAdminPost.getTitle())
                    && getMessage().equals(otherAdminPost.getMessage())
                    && getScheduledSendTime().equals(otherAdminPost.getScheduledSendTime());

        }

        return false;
    }

}
