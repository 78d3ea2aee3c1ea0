/*
 * Wraps one row of the attendee list as a payload object plus an integer view type, and orders
 * rows by that type so that a sorted list falls into sections.
 */
package com.sydato.android.app.activity.attendees;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AttendeeAdapterItem<T> implements Comparable<AttendeeAdapterItem> {

    /**
     * Limits view-type arguments and return values to the constants below at compile time;
     * RetentionPolicy.SOURCE keeps the annotation out of the class file.
     */
    @IntDef({ALERT_BANNER, NO_INCOMING_REQUESTS, INCOMING_REQUEST, ADJUST_INCOMING_REQUEST_VIEW_ALL,
            ADJUST_INCOMING_REQUEST_VIEW_LESS, ATTENDEE, PUBLIC_USER,
            CONNECTION, SEARCH_RESULT_ATTENDEES, SEARCH_RESULT_COMPANIES, SEARCH_RESULT_TITLES, EMPTY,
            EMPTY_SEARCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    /**
     * Values run from 0 to 12 in display order, because compareTo sorts by them; PUBLIC_USER (5)
     * sorts before ATTENDEE (6) even though the annotation lists them the other way round.
     */
    public static final int ALERT_BANNER = 0;

    public static final int NO_INCOMING_REQUESTS = 1;

    public static final int INCOMING_REQUEST = 2;

    public static final int ADJUST_INCOMING_REQUEST_VIEW_ALL = 3;

    public static final int ADJUST_INCOMING_REQUEST_VIEW_LESS = 4;

    public static final int PUBLIC_USER = 5;

    public static final int ATTENDEE = 6;

    public static final int CONNECTION = 7;

    public static final int SEARCH_RESULT_ATTENDEES = 8;

    public static final int SEARCH_RESULT_COMPANIES = 9;

    public static final int SEARCH_RESULT_TITLES = 10;

    public static final int EMPTY = 11;

    public static final int EMPTY_SEARCH = 12;

    /**
     * Not checked against the view type, so callers must know which payload type they stored for
     * each view type.
     */
    T mObject;
    int mViewType;

    public AttendeeAdapterItem(T object, @ViewType int viewType) {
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
    public int compareTo(AttendeeAdapterItem another) {
        if (this == null) {
            return 1;
        } else if (another == null) {
            return -1;
        }

        // Sorts ascending by view type: ALERT_BANNER (0) against ATTENDEE (6) gives 0 - 6 = -6, so
        // the banner comes first, and the subtraction cannot overflow within 0 to 12. A null other
        // row gives -1, putting this row ahead of it.
        return getViewType() - another.getViewType();
    }

}
