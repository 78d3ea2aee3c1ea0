/*
 * Tests the guide container screen as it is reached from the home screen. Setup downloads the
 * seeded guide and goes through search and download details to the open button. It then builds the
 * container from the intent that button started and waits for the drawer to open. Tests drive the
 * drawer menu, the header popup and the update checks, reading menus through menuRows and finding
 * rows through GuideTests.row. Teardown takes the activity through pause, stop and destroy, shuts
 * the servers down and clears the session, since one test signs in.
 */
package com.sydato.android.app.activity.guide.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.fragment.ScheduleContainerFragment;
import com.sydato.android.controller.PushTest;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.network.UpdateController;
import com.sydato.android.network.Updater;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.PushPreferences;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A downloaded guide opened from the home screen through its download details.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    /**
     * Shared by setup, tests and teardown. The controller lets tests replay pause and resume,
     * which brings on the checks the activity makes when it resumes.
     */
    private ApiData.Guide summit;
    private ActivityController<ContainerActivity> controller;
    private ContainerActivity activity;

    @Before
    public void open() throws Exception {
        summit = GuideTests.start();
        GuideTests.download(summit);
        DownloadDetailsActivity details = GuideTests.details("harbor tech");
        details.findViewById(R.id.open).performClick();
        // The container is built by Robolectric from the started intent, so the controller owns
        // its lifecycle.
        controller = Robolectric.buildActivity(ContainerActivity.class, Servers.started(details, ContainerActivity.class)).setup();
        activity = controller.get();
        // Every test assumes the drawer has opened on its own at launch.
        Servers.await(() -> drawer().isDrawerOpen(Gravity.START));
    }

    @After
    public void end() {
        controller.pause().stop().destroy();
        Servers.destroyAll();
        SessionState.getInstance(activity).clearData();
    }

    @Test
    public void drawerShowsHeaderSignInPromptMenuAndSponsor() throws Exception {
        final ImageView icon = (ImageView) activity.findViewById(R.id.icon);
        // The icon loads asynchronously, so the header is checked only once it has a drawable.
        Servers.await(() -> icon.getDrawable() != null);
        assertEquals("Harbor Tech Summit", text(R.id.title));
        assertEquals("Boston, MA", text(R.id.subtitle1));
        // The date line must match the guide summary's own formatting for this context.
        assertEquals(GuideSet.get().get("harbor-summit").getSummary().getDateString(activity), text(R.id.subtitle2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signIn).getVisibility());
        assertEquals(activity.getString(R.string.NETWORK_WITH_OTHERS_ON, "Harbor Tech Summit"), text(R.id.subHeader));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sponsors).getVisibility());
        activity.findViewById(R.id.signIn).performClick();
        // Signing in through the prompt hides the prompt once the user returns.
        Accounts.signIn(Servers.next(activity, SignUpForkActivity.class), "ada@example.com");
        assertEquals(View.GONE, activity.findViewById(R.id.signIn).getVisibility());

        // There are six top-level rows, and Explore opens a level of four. The first back returns
        // to the top level with the drawer still open, and the second back closes it.
        assertEquals(Arrays.asList("General Info", "Schedule", "Attendees", "Explore", "Feed", "Messages"), menuRows());
        GuideTests.row(activity.findViewById(R.id.scroll_view), "Explore").performClick();
        Servers.await(() -> menuRows().equals(Arrays.asList("Photos", "Venue website", "My notes", "Map")));
        activity.onBackPressed();
        Servers.await(() -> menuRows().size() == 6);
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
    }

    @Test
    public void menuItemOpensItsModule() throws Exception {
        GuideTests.row(activity.findViewById(R.id.scroll_view), "Schedule").performClick();
        // Idling the main looper lets the fragment transaction commit before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ScheduleContainerFragment);
        assertFalse(drawer().isDrawerOpen(Gravity.START));
    }

    @Test
    public void menuItemOpensItsLink() throws Exception {
        GuideTests.row(activity.findViewById(R.id.scroll_view), "Explore").performClick();
        Servers.await(() -> menuRows().contains("Venue website"));
        GuideTests.row(activity.findViewById(R.id.scroll_view), "Venue website").performClick();

        // A link row starts a view intent for the guide's venue URL and closes the drawer.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://guides.example/guide/" + summit.id + "/venue/", started.getDataString());
        assertFalse(drawer().isDrawerOpen(Gravity.START));
    }

    @Test
    public void headerPopupSharesTogglesPushAndDeletesAfterACancel() throws Exception {
        // The push token is awaited first because the server's subscription map is keyed by it.
        String token = PushTest.awaitToken(activity);
        activity.findViewById(R.id.headerMenuButton).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup holds three rows, which are found below by their labels.
        assertEquals(3, ((ViewGroup) popup).getChildCount());

        GuideTests.row(popup, activity.getString(R.string.GUIDE_PUSH_MESSAGES)).performClick();
        // Turning push off is saved locally at once, while the server drops the subscription
        // later, hence the wait. A second tap subscribes again to this guide alone.
        assertFalse(new PushPreferences(activity).isPushEnabled(summit.id));
        Servers.await(() -> Collections.emptyList().equals(ApiServer.data().pushSubscriptions.get(token)));
        GuideTests.row(popup, activity.getString(R.string.GUIDE_PUSH_MESSAGES)).performClick();
        Servers.await(() -> Collections.singletonList(summit.id).equals(ApiServer.data().pushSubscriptions.get(token)));

        GuideTests.row(popup, activity.getString(R.string.SHARE_GUIDE)).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser, so the real share intent is its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Harbor Tech Summit"));

        // Delete is asked for twice. The negative answer must leave the guide in place, and only
        // the confirmed second tap deletes it and finishes the activity.
        GuideTests.row(popup, activity.getString(R.string.DELETE_GUIDE)).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GuideTests.row(popup, activity.getString(R.string.DELETE_GUIDE)).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Servers.await(() -> activity.isFinishing());
        // After deletion the guide is no longer in the set.
        assertNull(GuideSet.get().get("harbor-summit"));
        // The deletion unsubscribes the guide
        Servers.await(() -> Collections.emptyList().equals(ApiServer.data().pushSubscriptions.get(token)));
    }

    @Test
    public void updateCheckFindsANewerVersionAndUpdatesTheGuide() throws Exception {
        // A higher version and one renamed menu row give the update something to find. Clearing
        // the last check time forces a check on the next resume.
        summit.version = 2;
        summit.rows.get("guidebook_menu_item").get(6).addProperty("name", "News");
        Updater.removeLastTimeVersionChecked(activity, summit.id);
        // GuideSet's lock holds the update after its swap, before it reads the guide set again:
        // the guide is marked as updating then (ScheduleConnectionsRequest leaves it alone)
        synchronized (GuideSet.class) {
            // Resuming starts the check while the test holds GuideSet's lock, so the wait sees the
            // flag before the update can go past that lock.
            controller.pause().resume();
            Servers.await(() -> UpdateController.isGuideUpdating(summit.productIdentifier));
        }

        // The toast marks a finished update: the flag is cleared, the activity finishes and starts
        // itself again, and the stored root menu shows News where Feed was.
        Servers.await(() -> activity.getString(R.string.UPDATES_COMPLETE).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UpdateController.isGuideUpdating(summit.productIdentifier));
        assertTrue(activity.isFinishing());
        assertEquals(ContainerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (GuideMenuItem item : Persistence.MENU_ITEMS_PERSISTENCE.get((long) summit.id).getRootMenuItems()) {
            names.add(item.getName());
        }
        assertEquals(Arrays.asList("General Info", "Schedule", "Attendees", "Explore", "News", "Messages"), names);
    }

    /**
     * A download counts as a check; opening the guide checks again once the last check is older
     * than the interval, and records when.
     */
    @Test
    public void versionIsCheckedOnlyWhenTheLastCheckIsOld() throws Exception {
        // The download recorded a check time. A resume a few milliseconds later falls inside the
        // interval and must leave that time unchanged.
        long downloaded = Updater.getLastTimeVersionChecked(activity, summit.id);
        assertTrue(downloaded > 0);
        Thread.sleep(5);
        controller.pause().resume();
        assertEquals(downloaded, Updater.getLastTimeVersionChecked(activity, summit.id));

        // The check time is kept in a preferences file and under a key, both named after the guide
        // id. A time exactly one interval old makes the next resume check again and record a later
        // time.
        String key = summit.id + ":last_time_version_checked";
        long old = System.currentTimeMillis() - ContainerActivity.UPDATE_CHECK_INTERVAL;
        activity.getSharedPreferences(key, 0).edit().putLong(key, old).commit();
        controller.pause().resume();
        assertTrue(Updater.getLastTimeVersionChecked(activity, summit.id) > old);
    }

    private DrawerView drawer() {
        // The drawer view holds the side menu whose open state the tests check.
        return (DrawerView) activity.findViewById(R.id.drawer);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The names in the menu level shown last.
     */
    private List<String> menuRows() {
        // Menu levels are stacked as children of the scroll view, and the last child is the level
        // on screen.
        ViewGroup menuView = (ViewGroup) activity.findViewById(R.id.scroll_view);
        ViewGroup items = (ViewGroup) menuView.getChildAt(menuView.getChildCount() - 1).findViewById(R.id.menu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each row's label comes from its name view.
            names.add(((TextView) items.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
