package com.sydato.android.messaging.event;

import de.greenrobot.event.EventBus;

/**
 * Posted when a guide download could not be saved.
 */
public class GuideSaveFailed {
    /**
     * Product identifier of the guide whose download could not be saved.
     */
    public final String productIdentifier;

    public GuideSaveFailed(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
