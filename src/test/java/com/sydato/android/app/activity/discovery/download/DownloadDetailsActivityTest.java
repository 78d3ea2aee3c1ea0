/*
 * Drives a guide download end to end under Robolectric. It searches the home screen, opens the
 * matching guide's download details and taps download. It then checks what was stored locally, the
 * analytics log line, the server's push subscription and the intent that opening the guide starts.
 * Each step that depends on asynchronous work waits in Servers.await for a visible result before
 * it asserts.
 */
package com.sydato.android.app.activity.discovery.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.controller.PushTest;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.Collections;
import java.util.List;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadDetailsActivityTest {

    /**
     * Runs after every test, failed ones included, so the servers this test started do not carry
     * over into the next test.
     */
    @After
    public void end() {
        Servers.destroyAll();
    }

    @Test
    public void showsTheGuideDownloadsItAndOpensIt() throws Exception {
        ApiData.Guide summit = GuideTests.start();
        final DownloadDetailsActivity activity = GuideTests.details("harbor tech");
        final TextView name = (TextView) activity.findViewById(R.id.name);
        // The name is filled in after the screen opens, so the test waits for it before it reads
        // the place field.
        Servers.await(() -> "Harbor Tech Summit".equals(name.getText().toString()));
        assertEquals("Harbor Convention Center, Boston, MA", ((TextView) activity.findViewById(R.id.place)).getText().toString());

        activity.findViewById(R.id.download).performClick();
        final View open = activity.findViewById(R.id.open);
        // The open button turning visible marks the end of the download, so everything checked
        // below is already saved.
        Servers.await(() -> open.getVisibility() == View.VISIBLE);

        // The guide is looked up by its product identifier, and its database must hold 10 menu
        // items, 2 sponsors and 2 events.
        Guide guide = GuideSet.get().get("harbor-summit");
        DaoSession session = guide.getDatabase(activity).getSession();
        assertEquals(summit.id, guide.getGuideId());
        assertEquals("Boston", guide.getSummary().location.getCity());
        assertEquals(10, session.getGuideMenuItemDao().loadAll().size());
        assertEquals(2, session.getGuideSponsorDao().loadAll().size());
        assertEquals(2, session.getGuideEventDao().loadAll().size());
        // The download's event, timed from the tap to the save
        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("AnalyticsTracker");
        // Reads the newest AnalyticsTracker log entry and passes it as the failure text, so a
        // mismatch shows the real line. The pattern requires this guide's id, search as the method
        // (the guide was reached by a search) and a numeric duration.
        assertTrue(tracked.get(tracked.size() - 1).msg, tracked.get(tracked.size() - 1).msg
                .matches("GuideDownload \\{guide_id=" + summit.id + ", download_method=search, duration=\\d+.*"));
        // The save subscribes the guide's pushes
        String token = PushTest.awaitToken(activity);
        // Waits until the server maps this device's push token to a list holding only this guide's
        // id.
        Servers.await(() -> Collections.singletonList(summit.id).equals(ApiServer.data().pushSubscriptions.get(token)));

        open.performClick();
        // Opening must start the container screen with this guide's id in the intent extras.
        Intent started = Servers.started(activity, ContainerActivity.class);
        assertEquals(summit.id, started.getIntExtra(ModuleActivity.GUIDE_ID, 0));
    }
}
