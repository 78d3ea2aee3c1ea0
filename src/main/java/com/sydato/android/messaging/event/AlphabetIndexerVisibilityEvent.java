package com.sydato.android.messaging.event;

/**
 * Shows or hides the attendees list's alphabet indexer (hidden while the alert banner is on
 * screen).
 */
public class AlphabetIndexerVisibilityEvent {
    private final boolean mShouldShow;

    /**
     * True shows the indexer; false hides it.
     */
    public AlphabetIndexerVisibilityEvent(boolean shouldShow) {
        mShouldShow = shouldShow;
    }

    public boolean getShouldShow() {
        return mShouldShow;
    }
}
