package com.sydato.android.controller;

import de.greenrobot.event.EventBus;

import org.joda.time.LocalDate;

/**
 * Jumping the schedule to the current time. ShowNowDateExplicit (the user asked) and
 * ShowNowDateImplicit (the schedule opened) ask the schedule to show today's page; showNowTime then
 * leaves a pending jump for that day's list, which the list takes once it has loaded (or at once,
 * through the Now event posted on the bus) and marks as shown.
 */
public class Now {

    public static class ShowNowDateExplicit {
    }

    public static class ShowNowDateImplicit {
    }

    /**
     * Today is after the schedule's last day.
     */
    public static class AfterEventException extends RuntimeException {
    }

    /**
     * Today is before the schedule's first day.
     */
    public static class BeforeEventException extends RuntimeException {
    }

    /**
     * At most one jump waits; a later showNowTime replaces an earlier date.
     */
    private static LocalDate pendingDate;

    /**
     * The date is set before the event is posted, so a list answering the event already finds it
     * pending.
     */
    public static synchronized void showNowTime(LocalDate date) {
        pendingDate = date;
        EventBus.getDefault().post(new Now());
    }

    /**
     * Only the list of the pending day takes the jump.
     */
    public static synchronized boolean isNowTimePending(LocalDate date) {
        return pendingDate != null && pendingDate.equals(date);
    }

    /**
     * Clears the jump whatever its date.
     */
    public static synchronized void onNowTimeShown() {
        pendingDate = null;
    }
}
