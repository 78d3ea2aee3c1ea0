/*
 * A feed card that holds a list of integer session ids, filled by Gson from the JSON key
 * "sessions" and passed between components as a Parcelable. The parcel constructor reads the
 * FeedCard fields first and then the id list, and writeToParcel writes them in that same order, so
 * the two must stay in step. equals first requires FeedCard's equals to pass and then compares the
 * id lists.
 */
package com.sydato.android.feed.model.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the Object representation of popular / personalized session
 * recommendation module in a feed.
 */
public class SessionCard extends FeedCard {

    @Override
    public boolean equals(Object o) {
        // isAssignableFrom accepts SessionCard subclasses as well, and a null argument gives
        // false.
        boolean ret = o != null && SessionCard.class.isAssignableFrom(o.getClass());

        ret = ret && super.equals(o);

        if (!ret) {
            return false;
        }

        SessionCard that = (SessionCard) o;

        // Taken together, these checks are null-safe list equality: two null lists match, but null
        // never matches empty. For example, [1,2] against [1,2] stays true, [1,2] against [1]
        // fails on size, and [1,2] against [2,1] fails on equals.
        ret &= !(getSessionIds() == null && that.getSessionIds() != null);
        ret &= !(getSessionIds() != null && that.getSessionIds() == null);
        ret &= !(getSessionIds() != null && that.getSessionIds() != null && getSessionIds().isEmpty() && !that.getSessionIds().isEmpty());
        ret &= !(getSessionIds() != null && that.getSessionIds() != null && !getSessionIds().isEmpty() && that.getSessionIds().isEmpty());
        ret &= !(getSessionIds() != null && that.getSessionIds() != null && !getSessionIds().isEmpty() && !that.getSessionIds().isEmpty()
                && getSessionIds().size() != that.getSessionIds().size());
        ret &= !(getSessionIds() != null && that.getSessionIds() != null && !getSessionIds().isEmpty() && !that.getSessionIds().isEmpty()
                && getSessionIds().size() == that.getSessionIds().size() && !getSessionIds().equals(that.getSessionIds()));

        return ret;
    }

    /**
     * List of sessions part of this module
     */
    @SerializedName("sessions")
    List<Integer> mSessionIds;

    // Default Constructor.
    public SessionCard() {
        super();
    }

    // Parcelable Constructor.
    public SessionCard(Parcel in) {
        super(in);
        // The list is always non-null after unparcelling, and an empty parcelled list reads back
        // as an empty list.
        mSessionIds = new ArrayList<>();
        in.readList(mSessionIds, null);
    }

    public List<Integer> getSessionIds() {
        return mSessionIds;
    }

    public void setSessionIds(List<Integer> sessionIds) {
        mSessionIds = sessionIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeToParcel replaces a null list on this card itself, so a card with null ids is read
        // back with an empty list.
        if (mSessionIds == null) {
            mSessionIds = new ArrayList<>();
        }
        dest.writeList(mSessionIds);
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild cards and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<SessionCard> CREATOR = new Parcelable.Creator<SessionCard>() {

        @Override
        public SessionCard createFromParcel(Parcel source) {
            return new SessionCard(source);
        }

        @Override
        public SessionCard[] newArray(int size) {
            return new SessionCard[size];
        }
    };
}
