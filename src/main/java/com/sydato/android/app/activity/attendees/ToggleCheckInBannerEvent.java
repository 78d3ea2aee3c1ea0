package com.sydato.android.app.activity.attendees;

/**
 * Shows or hides the check-in tip box above the attendees list.
 */
public class ToggleCheckInBannerEvent {
    /**
     * True shows the tip box and false hides it; fixed when the event is made.
     */
    private final boolean mShouldShow;

    public ToggleCheckInBannerEvent(boolean shouldShow) {
        mShouldShow = shouldShow;
    }

    public boolean getShouldShow() {
        return mShouldShow;
    }
}
