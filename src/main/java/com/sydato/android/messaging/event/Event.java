package com.sydato.android.messaging.event;

import de.greenrobot.event.EventBus;

/**
 * Base of the events that screens and views send one another: post() hands the event to every
 * subscriber of its class on the event bus.
 */
public class Event {

    /**
     * Posts on the default EventBus, where delivery goes by this object's runtime class.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }
}
