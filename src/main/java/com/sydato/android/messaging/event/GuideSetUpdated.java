package com.sydato.android.messaging.event;

import de.greenrobot.event.EventBus;

/**
 * Posted when the set of downloaded guides has changed.
 */
public class GuideSetUpdated {

    /**
     * Static: each call posts a fresh instance with no fields, so subscribers only learn that
     * something changed.
     */
    public static void post() {
        EventBus.getDefault().post(new GuideSetUpdated());
    }

    /**
     * Posted when a downloaded guide has been removed.
     */
    public static class Removed {
        public final String productIdentifier;

        public Removed(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }

        public void post() {
            EventBus.getDefault().post(this);
        }
    }
}
