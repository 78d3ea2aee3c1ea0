package com.sydato.android.messaging.event;

import de.greenrobot.event.EventBus;

/**
 * Posted when the user has deleted a downloaded guide.
 */
public class GuideDeleted {
    /**
     * Names the guide by its product identifier, not by the int guide id.
     */
    public final String productIdentifier;

    public GuideDeleted(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
