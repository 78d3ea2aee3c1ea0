package com.sydato.android.messaging.event;

import com.sydato.android.util.Guide;

import de.greenrobot.event.c_2;

/**
 * Posted when a downloaded guide has been saved and can be opened.
 */
public class GuideSaveComplete {
    public final Guide guide;

    public GuideSaveComplete(Guide guide) {
        this.guide = guide;
    }

    public void post() {
        c_2.a().c(this);
    }
}
