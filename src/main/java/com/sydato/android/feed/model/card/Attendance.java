/*
 * Records whether a user attends a guide: the user as an Author, the guide id, an attending flag
 * and a last-updated timestamp, filled by Gson. Unlike the card classes, it implements Parcelable
 * directly rather than extending FeedCard. Its Parcel layout is therefore just these four values:
 * the Author parcelable, an int, a byte for the flag, then the timestamp string.
 */
package com.sydato.android.feed.model.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.feed.model.Author;
import com.sydato.android.util.DateUtil;

import java.util.Date;

public class Attendance implements Parcelable {

    @SerializedName("guideuser")
    Author mUser;

    @SerializedName("guide")
    protected int mGuideId;

    @SerializedName("attending")
    protected boolean mAttending;

    @SerializedName("last_updated")
    protected String mLastUpdated;

    public Attendance() {
    }

    public Attendance(Parcel parcel) {
        // The read order mirrors writeToParcel, and Author's class loader lets the nested
        // parcelable be rebuilt.
        mUser = parcel.readParcelable(Author.class.getClassLoader());
        mGuideId = parcel.readInt();
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        mAttending = (parcel.readByte() != 0);
        mLastUpdated = parcel.readString();
    }

    public Author getUser() {
        return mUser;
    }

    public void setUser(Author user) {
        mUser = user;
    }

    public int getGuideId() {
        return mGuideId;
    }

    public void setGuideId(int sessionId) {
        mGuideId = sessionId;
    }

    public boolean isAttending() {
        return mAttending;
    }

    public void setAttending(boolean attending) {
        mAttending = attending;
    }

    public Date getLastUpdated() {
        // Parsed from the stored string on each call; this class has no getter for the raw text.
        return DateUtil.parseIsoTimestamp(mLastUpdated);
    }

    public void setLastUpdated(String lastUpdated) {
        mLastUpdated = lastUpdated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUser, flags);
        dest.writeInt(mGuideId);
        // Must stay a single byte so the reader's readByte stays aligned with the timestamp string
        // that follows.
        dest.writeByte((byte) (mAttending ? 1 : 0));
        dest.writeString(mLastUpdated);
    }

    public static final Parcelable.Creator<Attendance> CREATOR = new Parcelable.Creator<Attendance>() {
        public Attendance createFromParcel(Parcel parcel) {
            return new Attendance(parcel);
        }

        public Attendance[] newArray(int size) {
            return new Attendance[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (other != null && Attendance.class.isAssignableFrom(other.getClass())) {
            Attendance otherAttendance = (Attendance) other;

            return super.equals(other)
                    && getUser().equals(otherAttendance.getUser())
                    && getGuideId() == otherAttendance.getGuideId()
                    && isAttending() == otherAttendance.isAttending()
                    && getLastUpdated().equals(otherAttendance.getLastUpdated());

        }

        return false;
    }

}
