/*
 * Queues a GuideDownload event under a guide, times it, and posts the save failure twice. Exactly
 * one tracker log line should follow, marked as not complete.
 */
package com.sydato.android.controller.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydato.android.messaging.event.GuideSaveFailed;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MetricsListenerTest {

    /**
     * Collects every message logged under the AnalyticsTracker tag, in order.
     */
    private static List<String> tracked() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsTracker")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void failedDownloadIsTrackedOnceAsIncomplete() {
        // A download queues its event under the guide and times it.
        AnalyticsTrackerUtil.enqueueTrackingEvent("expo16", new TrackerEventBuilder().setEvent("GuideDownload").addProperty("guide_id", 7).build());
        TrackedSessionManager.getInstance(null).startSession("expo16");

        new GuideSaveFailed("expo16").post();
        // The first failure sends the queued event. The second finds nothing queued under expo16
        // and logs nothing.
        new GuideSaveFailed("expo16").post();

        assertEquals(1, tracked().size());
        // The event goes out with its guide_id and did_complete=false, and the message is passed
        // along to show on failure.
        assertTrue(tracked().get(0), tracked().get(0).startsWith("GuideDownload {guide_id=7, did_complete=false"));
    }
}
