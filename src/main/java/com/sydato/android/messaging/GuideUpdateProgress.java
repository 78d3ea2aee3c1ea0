package com.sydato.android.messaging;

import de.greenrobot.event.EventBus;

/**
 * Posted while a guide update runs: progress steps done out of maximum.
 */
public class GuideUpdateProgress {
    public final int progress;
    public final int maximum;
    public final int guideId;

    /**
     * Arguments run progress, then maximum, then guideId; swapping the ints compiles but
     * misreports progress.
     */
    public GuideUpdateProgress(int progress, int maximum, int guideId) {
        this.progress = progress;
        this.maximum = maximum;
        this.guideId = guideId;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
