package com.sydato.android.messaging;

import de.greenrobot.event.c_2;

/**
 * Posted when a guide update ends, whether it succeeded or failed.
 */
public class GuideUpdateFinished {
    public final int guideId;

    public GuideUpdateFinished(int guideId) {
        this.guideId = guideId;
    }

    public void post() {
        c_2.a().c(this);
    }
}
