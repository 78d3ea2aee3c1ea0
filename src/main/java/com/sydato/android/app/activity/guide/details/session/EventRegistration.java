package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.GuidebookDatabase;

/**
 * Registration for sessions with limited seats, kept in the My Schedule item's status. Adding a
 * limited session asks for a seat and removing it gives the seat back; the server settles both when
 * My Schedule is synced (a seat, a waitlist place, or none). Sessions without a limit need none.
 */
public class EventRegistration {

    /**
     * These values are saved in the My Schedule item's status, so each number must keep its
     * meaning.
     */
    public static final int NOT_REGISTERED = 0;
    public static final int REGISTERED = 1;
    public static final int WAITLISTED = 2;
    public static final int REGISTERING = 3;
    public static final int UNREGISTERING = 4;

    /**
     * Marks the item as asking for a seat when the session is limited; the caller saves the item.
     */
    public void registerSession(Context context, MyScheduleItem item, GuideEvent event) {
        // A session without a limit leaves the status as it is.
        if (isLimited(event)) {
            item.setStatus(REGISTERING);
        }
    }

    /**
     * Marks the item as giving its seat or waitlist place back; the caller saves the item.
     */
    public void unregisterSession(Context context, MyScheduleItem item, GuideEvent event) {
        // Only an item that holds or asks for something is marked. A null or NOT_REGISTERED status
        // is left alone, so removing it asks the server for nothing.
        if (isLimited(event) && item.getStatus() != null && item.getStatus() != NOT_REGISTERED) {
            item.setStatus(UNREGISTERING);
        }
    }

    public int getRegistrationStatus(Context context, long guideEventId) {
        // My Schedule items are loaded by the session's id. Each call opens a new app session.
        MyScheduleItem item = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().load(guideEventId);
        // No item, or an item with no status, counts as not registered.
        return item == null || item.getStatus() == null ? NOT_REGISTERED : item.getStatus();
    }

    private static boolean isLimited(GuideEvent event) {
        // A null event or a missing capacity is not limited, the same as a capacity of 0.
        return event != null && event.getMaxCapacity() != null && event.getMaxCapacity() > 0;
    }
}
