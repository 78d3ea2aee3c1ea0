package com.sydato.android.app.activity.tour;

import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.AnalyticsTrackerUtil;

/**
 * Analytics of a tour's audio download: the event is queued when the download starts and sent,
 * with its outcome, when it ends.
 */
public class TourMetrics {

    private static final String AUDIO_DOWNLOAD = "TourAudioDownload";

    /**
     * Only queued here; trackAudioDownload looks it up by the same event name when the download
     * ends.
     */
    public void enqueueAudioDownload(long guideId, long tourId, long trackId) {
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                .setEvent(AUDIO_DOWNLOAD)
                .addProperty("guide_id", guideId)
                .addProperty("tour_id", tourId)
                .addProperty("track_id", trackId)
                .build());
    }

    /**
     * Sends the queued download event; nothing is sent when none is queued.
     */
    public void trackAudioDownload(boolean didComplete, float percentComplete, long trackId, boolean cancelled) {
        // Taken off the queue, so a second call for the same download sends nothing.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(AUDIO_DOWNLOAD);
        if (event != null) {
            // track_id is set again, so the id sent is the one given at the end.
            AnalyticsTrackerUtil.trackEvent(event
                    .addProperty("track_id", trackId)
                    .addProperty("did_complete", didComplete)
                    .addProperty("percent_complete", percentComplete)
                    .addProperty("was_cancelled", cancelled));
        }
    }
}
