package com.sydato.android.messaging.event;

/**
 * The action bar of a details screen was shown (View.VISIBLE: it stands on its own) or hidden
 * (View.INVISIBLE: it lies over the cover image).
 */
public class ActionBarChangeEvent {

    /**
     * An android.view.View visibility constant, compared against View.VISIBLE and View.INVISIBLE.
     */
    private final int visibility;

    public ActionBarChangeEvent(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
