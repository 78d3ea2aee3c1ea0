package com.sydato.android.messaging.event;

import de.greenrobot.event.c_2;

/**
 * Posted when the user has deleted a downloaded guide.
 */
public class GuideDeleted {
    public final String productIdentifier;

    public GuideDeleted(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void post() {
        c_2.a().c(this);
    }
}
