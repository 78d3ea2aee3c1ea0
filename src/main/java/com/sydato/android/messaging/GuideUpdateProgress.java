package com.sydato.android.messaging;

import de.greenrobot.event.c_2;

/**
 * Posted while a guide update runs: progress steps done out of maximum.
 */
public class GuideUpdateProgress {
    public final int progress;
    public final int maximum;
    public final int guideId;

    public GuideUpdateProgress(int progress, int maximum, int guideId) {
        this.progress = progress;
        this.maximum = maximum;
        this.guideId = guideId;
    }

    public void post() {
        c_2.a().c(this);
    }
}
