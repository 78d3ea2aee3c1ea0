package com.sydato.android.app.activity.discovery.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import apiserver.ApiData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDetailsActivityTest {

    @Test
    public void showsTheGuideDownloadsItAndOpensIt() throws Exception {
        ApiData.Guide summit = GuideTests.start();
        Intent intent = DownloadDetailsActivity.makeIntent(summit.id, "", GuideTests.context(), "search");
        final DownloadDetailsActivity activity = Robolectric.buildActivity(DownloadDetailsActivity.class, intent).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.name);
        GuideTests.await(() -> "Harbor Tech Summit".equals(name.getText().toString()));
        assertEquals("Harbor Convention Center, Boston, MA", ((TextView) activity.findViewById(R.id.place)).getText().toString());

        activity.findViewById(R.id.download).performClick();
        final View open = activity.findViewById(R.id.open);
        GuideTests.await(() -> open.getVisibility() == View.VISIBLE);

        Guide guide = GuideSet.get().get("harbor-summit");
        DaoSession session = guide.getDatabase(activity).getSession();
        assertEquals(summit.id, guide.getGuideId());
        assertEquals("Boston", guide.getSummary().location.getCity());
        assertEquals(7, session.getGuideMenuItemDao().loadAll().size());
        assertEquals(2, session.getGuideSponsorDao().loadAll().size());
        assertEquals(2, session.getGuideEventDao().loadAll().size());

        open.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(summit.id, started.getIntExtra(ModuleActivity.GUIDE_ID, 0));
    }
}
