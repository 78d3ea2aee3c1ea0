package com.sydato.android.messaging.event;

import de.greenrobot.event.c_2;

/**
 * Posted when a guide download could not be saved.
 */
public class GuideSaveFailed {
    public final String productIdentifier;

    public GuideSaveFailed(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void post() {
        c_2.a().c(this);
    }
}
