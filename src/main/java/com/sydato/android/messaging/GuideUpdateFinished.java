package com.sydato.android.messaging;

import de.greenrobot.event.EventBus;

/**
 * Posted when a guide update ends, whether it succeeded or failed.
 */
public class GuideUpdateFinished {
    public final int guideId;

    public GuideUpdateFinished(int guideId) {
        this.guideId = guideId;
    }

    /**
     * Hands this event to the default EventBus; subscribers tell guides apart by guideId.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }
}
