package com.sydato.android.model;

import java.util.HashSet;

/**
 * The ids (Long) of the guides whose event the signed-in user has checked in to. Observers hear of
 * every change; sign-out clears it.
 */
public class CurrentUserAttendingEvents extends SmartObservable<HashSet> {

    private static final CurrentUserAttendingEvents INSTANCE = new CurrentUserAttendingEvents();

    public static CurrentUserAttendingEvents getInstance() {
        return INSTANCE;
    }

    private CurrentUserAttendingEvents() {
    }

    public boolean getAttendance(long guideId) {
        HashSet guideIds = getData();
        // The long guideId autoboxes to Long, so the set must hold Longs; Integer ids would never
        // match.
        return guideIds != null && guideIds.contains(guideId);
    }
}
