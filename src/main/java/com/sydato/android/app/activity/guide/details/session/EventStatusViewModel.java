package com.sydato.android.app.activity.guide.details.session;

/**
 * A limited session's state: seats open, only its waitlist open, or full.
 */
public class EventStatusViewModel {

    private final EventLimitedData data;

    public EventStatusViewModel(EventLimitedData data) {
        this.data = data;
    }

    public boolean isOpenRegistration() {
        return data.getOpenSpaces() > 0;
    }

    /**
     * True whenever the session takes a waitlist, even with seats open. isEventFull is what weighs
     * both.
     */
    public boolean isOpenWaitlist() {
        return data.getIsWaitlist();
    }

    public boolean isEventFull() {
        return !isOpenRegistration() && !isOpenWaitlist();
    }
}
