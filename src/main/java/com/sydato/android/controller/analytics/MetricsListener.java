/*
 * Listens on the default EventBus for guide save, failure, cancellation and deletion events and
 * ends the analytics session keyed by the guide's product identifier. Failure, cancellation and
 * deletion also dequeue the download event queued under that identifier and send it with
 * did_complete set to false; a successful save only ends the session. start creates the single
 * instance, whose constructor registers it.
 */
package com.sydato.android.controller.analytics;

import com.sydato.android.messaging.event.GuideDeleted;
import com.sydato.android.messaging.event.GuideSaveComplete;
import com.sydato.android.messaging.event.GuideSaveFailed;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

import de.greenrobot.event.EventBus;

public class MetricsListener {


    /**
     * A single instance registered on EventBus for the life of the process.
     */
    private static MetricsListener listener;

    public static void start() {
        // Guarded so repeated start calls do not register twice on EventBus and get each event twice.
        if (listener == null) {
            listener = new MetricsListener();
        }
    }

    private MetricsListener() {
        // The instance receives events as soon as it exists; nothing in this class unregisters it.
        EventBus.getDefault().register(this);
    }



    /**
     * EventBus calls onEventMainThread methods on the main thread, so every handler here runs
     * there.
     */
    public void onEventMainThread(GuideSaveComplete event) {
        String productIdentifier = event.guide.getProductIdentifier();
        TrackedSessionManager manager = TrackedSessionManager.getInstance(null);
        manager.endSession(productIdentifier);
    }


    public void onEventMainThread(GuideSaveFailed event) {
        handleGuideSaveError(event.productIdentifier);
    }

    public void onEventMainThread(DownloadGuide.Cancelled event) {
        handleGuideSaveError(event.productIdentifier);
    }

    private void handleGuideSaveError(String guideId) {
        cancelDownloadEvent(guideId);

        TrackedSessionManager manager = TrackedSessionManager.getInstance(null);
        manager.endSession(guideId);
    }

    public void onEventMainThread(GuideDeleted event) {
        String guideId = event.productIdentifier;
        cancelDownloadEvent(guideId);
        TrackedSessionManager manager = TrackedSessionManager.getInstance(null);
        manager.endSession(guideId);
    }

    private void cancelDownloadEvent(String guideId) {
        // Nothing is sent when no event is queued for this guide, for example when it was already
        // dequeued.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(guideId);
        if (event != null) {
            event.addProperty("did_complete", false);
            AnalyticsTrackerUtil.trackEvent(event);
        }

    }
}
