package com.sydato.android.app.activity.guide.details.session;

import org.joda.time.LocalDateTime;

/**
 * A session's seats, read once from its LimitedEvent (reading can throw IllegalStateException when
 * the guide's database lacks the columns). A session is limited when it has a capacity above 0.
 */
public class EventLimitedData {

    private final int maxCapacity;
    private final int registeredAttendees;
    private final boolean waitlist;
    private final boolean requireLogin;
    private final LocalDateTime registrationStart;

    public EventLimitedData(LimitedEvent event) {
        // A missing capacity counts as 0, so the session is not limited.
        maxCapacity = event.getMaxCapacity() == null ? 0 : event.getMaxCapacity();
        registeredAttendees = event.getRegisteredAttendees() == null ? 0 : event.getRegisteredAttendees();
        // Missing flags count as false.
        waitlist = Boolean.TRUE.equals(event.getWaitlist());
        requireLogin = Boolean.TRUE.equals(event.getRequireLogin());
        registrationStart = event.getLocalRegistrationStartTime();
    }

    public boolean getIsLimited() {
        return maxCapacity > 0;
    }

    /**
     * Seats left, never below 0.
     */
    public int getOpenSpaces() {
        // For example, capacity 50 with 53 registered gives 0, not -3.
        return Math.max(0, maxCapacity - registeredAttendees);
    }

    public boolean getIsWaitlist() {
        return waitlist;
    }

    public boolean getIsRequireLogin() {
        return requireLogin;
    }

    /**
     * Whether the session can be added now: registration has no start time or it has passed.
     */
    public boolean getCanRegister() {
        // Compared with the device's local time now. A start exactly at now counts as open.
        return registrationStart == null || !registrationStart.isAfter(LocalDateTime.now());
    }
}
