/*
 * Base of Posting and, through it, of the post and comment cards. It holds the card's type name,
 * ranking score and hash from JSON, and turns the type name into an integer view type through a
 * fixed lookup table. The view type is resolved lazily, because Gson sets mCardType by reflection
 * without calling setCardType. The -1 set in the no-argument constructor marks the view type as
 * unresolved until getCardViewType runs. Subclasses extend both the Parcel layout and equals by
 * calling super first.
 */
package com.sydato.android.feed.model.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FeedCard implements Parcelable {

    /**
     * Wrapped as unmodifiable once the static block has filled it. Keys are the JSON card_type
     * strings, and values are the view types.
     */
    private static final Map<String, Integer> sFeedViewTypeMap;

    static {
        Map<String, Integer> feedViewTypeMap = new HashMap<>();
        feedViewTypeMap.put("comment", 1);
        feedViewTypeMap.put("admin_post", 2);
        feedViewTypeMap.put("join_the_fun", 3);
        feedViewTypeMap.put("check_in", 4);
        feedViewTypeMap.put("latest_check_in", 5);
        feedViewTypeMap.put("most_recent_photo", 6);
        feedViewTypeMap.put("most_popular_photo", 7);
        feedViewTypeMap.put("upcoming_session", 9);
        feedViewTypeMap.put("most_popular_session", 10);
        feedViewTypeMap.put("my_schedule", 11);
        feedViewTypeMap.put("limited_space_session", 12);

        sFeedViewTypeMap = Collections.unmodifiableMap(feedViewTypeMap);
    }

    @SerializedName("card_type")
    protected String mCardType;

    @SerializedName("score")
    protected double mScore;

    @SerializedName("card_hash")
    protected String mCardHash;

    // -1 until resolved from the card type
    private int mCardViewType;

    public FeedCard() {
        mCardViewType = -1;
    }

    public FeedCard(Parcel parcel) {
        // Reads in writeToParcel's order. The view type is restored as written, so a card parceled
        // before resolution comes back with -1 and is resolved on the first getCardViewType call.
        mCardType = parcel.readString();
        mScore = parcel.readDouble();
        mCardViewType = parcel.readInt();
    }

    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String cardType) {
        // A null or unlisted type falls through to 13: "check_in" gives 4, while "unknown_type"
        // gives 13.
        if (sFeedViewTypeMap.containsKey(cardType)) {
            mCardViewType = sFeedViewTypeMap.get(cardType);
        } else {
            // unknown card type
            mCardViewType = 13;
        }

        this.mCardType = cardType;
    }

    public double getScore() {
        return mScore;
    }

    public void setScore(double score) {
        mScore = score;
    }

    public int getCardViewType() {
        // Resolves on first use. For a Gson-built card with card_type "my_schedule", mCardViewType
        // is -1, so setCardType runs and stores 11 before it is returned.
        if (mCardViewType == -1) {
            setCardType(mCardType);
        }

        return mCardViewType;
    }

    public String getCardHash() {
        return mCardHash;
    }

    public void setCardHash(String cardHash) {
        mCardHash = cardHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCardType);
        dest.writeDouble(mScore);
        dest.writeInt(mCardViewType);
    }

    public static final Parcelable.Creator<FeedCard> CREATOR = new Parcelable.Creator<FeedCard>() {
        public FeedCard createFromParcel(Parcel parcel) {
            return new FeedCard(parcel);
        }

        public FeedCard[] newArray(int size) {
            return new FeedCard[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (other != null && FeedCard.class.isAssignableFrom(other.getClass())) {
            FeedCard otherFeedCard = (FeedCard) other;

            boolean areCardTypesSame;

            // Card types are compared null-safely: both null counts as a match, and exactly one
            // null as a mismatch. Neither the view type nor the hash takes part in equality.
            if (getCardType() == null && otherFeedCard.getCardType() == null) {
                areCardTypesSame = true;
            } else if (getCardType() != null && otherFeedCard.getCardType() != null) {
                areCardTypesSame = getCardType().equals(otherFeedCard.getCardType());
            } else {
                areCardTypesSame = false;
            }

            return areCardTypesSame
                    && getScore() == otherFeedCard.getScore();
        }

        return false;
    }

}
