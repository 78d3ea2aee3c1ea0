package com.sydato.android.app.activity.discovery.download;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import apiserver.ApiData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDetailsActivityTest {

    @After
    public void end() {
        Servers.destroyAll();
    }

    @Test
    public void showsTheGuideDownloadsItAndOpensIt() throws Exception {
        ApiData.Guide summit = GuideTests.start();
        final DownloadDetailsActivity activity = GuideTests.details("harbor tech");
        final TextView name = (TextView) activity.findViewById(R.id.name);
        Servers.await(() -> "Harbor Tech Summit".equals(name.getText().toString()));
        assertEquals("Harbor Convention Center, Boston, MA", ((TextView) activity.findViewById(R.id.place)).getText().toString());

        activity.findViewById(R.id.download).performClick();
        final View open = activity.findViewById(R.id.open);
        Servers.await(() -> open.getVisibility() == View.VISIBLE);

        Guide guide = GuideSet.get().get("harbor-summit");
        DaoSession session = guide.getDatabase(activity).getSession();
        assertEquals(summit.id, guide.getGuideId());
        assertEquals("Boston", guide.getSummary().location.getCity());
        assertEquals(8, session.getGuideMenuItemDao().loadAll().size());
        assertEquals(2, session.getGuideSponsorDao().loadAll().size());
        assertEquals(2, session.getGuideEventDao().loadAll().size());

        open.performClick();
        Intent started = Servers.started(activity, ContainerActivity.class);
        assertEquals(summit.id, started.getIntExtra(ModuleActivity.GUIDE_ID, 0));
    }
}
