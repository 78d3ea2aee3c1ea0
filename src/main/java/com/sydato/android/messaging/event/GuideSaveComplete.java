package com.sydato.android.messaging.event;

import com.sydato.android.util.Guide;

import de.greenrobot.event.EventBus;

/**
 * Posted when a downloaded guide has been saved and can be opened.
 */
public class GuideSaveComplete {
    /**
     * The saved guide itself, so subscribers can open it without looking it up.
     */
    public final Guide guide;

    public GuideSaveComplete(Guide guide) {
        this.guide = guide;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
