/*
 * Pairs one object shown in the feed with the view type that picks how it is displayed, and orders
 * items by that type. The ViewType annotation limits view type arguments to the fourteen
 * constants, checked at source level only.
 */
package com.sydato.android.feed;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FeedAdapterItem <T> implements Comparable<FeedAdapterItem> {

    // View Type constants
    public static final int BANNER = 0;
    public static final int COMMENT = 1;
    public static final int ADMIN = 2;
    public static final int JOIN_THE_FUN = 3;
    public static final int CHECK_IN = 4;
    public static final int LATEST_CHECK_IN = 5;
    public static final int PHOTOS_ADDED = 6;
    public static final int PHOTOS_POPULAR = 7;
    public static final int PHOTOS_RECENT = 8;
    public static final int UPCOMING_SESSION = 9;
    public static final int MOST_POPULAR_SESSION = 10;
    public static final int MY_SCHEDULE = 11;
    public static final int LIMITED_SPACE_SESSION = 12;
    public static final int EMPTY = 13;

    @IntDef ({BANNER, COMMENT, ADMIN, JOIN_THE_FUN, CHECK_IN, LATEST_CHECK_IN, PHOTOS_ADDED, PHOTOS_POPULAR, PHOTOS_RECENT, UPCOMING_SESSION, MOST_POPULAR_SESSION, MY_SCHEDULE, LIMITED_SPACE_SESSION, EMPTY})
    @Retention (RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    @ViewType
    int mViewType;
    T mObject;

    public FeedAdapterItem(T object, @ViewType int viewType) {
        mObject = object;
        mViewType = viewType;
    }

    public T getObject() {
        return mObject;
    }

    @ViewType
    public int getViewType() {
        return mViewType;
    }

    @Override
    public int compareTo(FeedAdapterItem another) {
        if (this == null) {
            return 1;
        } else if (another == null) {
            return -1;
        } else {
            // Sorts by ascending view type: COMMENT (1) against PHOTOS_ADDED (6) gives -5, so the
            // comment comes first. With the constants 0 to 13 the subtraction cannot overflow, and
            // a null argument sorts after this item.
            return getViewType() - another.getViewType();
        }
    }

}
