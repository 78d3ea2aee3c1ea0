/*
 * Starts DiscoveryActivity with the servers running and drives search, code redemption, scanning,
 * the menu and back navigation. Results are checked by which activity gets started and with what
 * extras, or by which panel is visible. The scan test joins two activities by launching the
 * scanner itself and handing its result back to the home screen by hand.
 */
package com.sydato.android.app.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.GuidebookOptionsActivity;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The home screen, started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryActivityTest {

    private DiscoveryActivity activity;

    @Before
    public void start() throws Exception {
        Servers.start();
        // A null intent starts the activity with no extras.
        activity = Servers.launch(DiscoveryActivity.class, null);
    }

    @After
    public void end() {
        Servers.destroyAll();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchFieldShowsItsWholeHint() {
        TextView field = (TextView) activity.findViewById(R.id.search_field);
        float hint = field.getPaint().measureText(field.getHint().toString());
        // The available width is the field's width minus its total left and right padding. For
        // example, a width of 600 with 40 on each side leaves 520 for the hint. The message shows
        // both numbers on failure.
        assertTrue(hint + " > " + field.getWidth(), hint <= field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight());
    }

    @Test
    public void typedQueryListsMatchingGuidesAndOpensOne() throws Exception {
        ((TextView) activity.findViewById(R.id.search_field)).setText("harbor");
        final ListView list = (ListView) activity.findViewById(R.id.list);
        // The search runs in the background, so the test waits for the seed data's two matches for
        // "harbor".
        Servers.await(() -> list.getAdapter().getCount() == 2);

        DiscoveryApi.Item first = (DiscoveryApi.Item) list.getAdapter().getItem(0);
        assertEquals("Harbor Tech Summit", first.name);
        // Clicking position 0 must start the details screen with that item's id, cast to int, as
        // GUIDE_ID.
        list.performItemClick(null, 0, 0);
        Intent details = Servers.started(activity, DownloadDetailsActivity.class);
        assertEquals((int) first.id, details.getIntExtra(DownloadDetailsActivity.GUIDE_ID, -1));
    }

    @Test
    public void redeemModeTakesOnlyThatGuidesCode() throws Exception {
        // Index 2 of the seed guides is the expo guide used by both code tests.
        ApiData.Guide expo = ApiServer.data().guides.get(2);
        DiscoveryActivity.startRedeemMode(activity, expo.id, "one_step");
        // Redeem mode opens a second DiscoveryActivity with its code panel visible.
        DiscoveryActivity redeem = Servers.next(activity, DiscoveryActivity.class);
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.code_panel).getVisibility());

        final TextView message = (TextView) redeem.findViewById(R.id.code_message);
        ((TextView) redeem.findViewById(R.id.code_field)).setText("harbor-summit");
        redeem.findViewById(R.id.code_submit).performClick();
        // A code that is not the expo guide's is answered with CODE_NOT_FOUND.
        Servers.await(() -> message.getText().toString().equals(redeem.getString(R.string.CODE_NOT_FOUND)));

        ((TextView) redeem.findViewById(R.id.code_field)).setText("HARBOR-EXPO");
        redeem.findViewById(R.id.code_submit).performClick();
        // The expo's own code opens its details screen, carrying the guide id, the code as typed
        // and the "one_step" method.
        Intent details = Servers.started(redeem, DownloadDetailsActivity.class);
        assertEquals(expo.id, details.getIntExtra(DownloadDetailsActivity.GUIDE_ID, -1));
        assertEquals("HARBOR-EXPO", details.getStringExtra(DownloadDetailsActivity.CODE));
        assertEquals("one_step", details.getStringExtra(DownloadDetailsActivity.DOWNLOAD_METHOD));
    }

    @Test
    public void scannedCodeOpensItsGuide() throws Exception {
        ApiData.Guide expo = ApiServer.data().guides.get(2);
        activity.findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The scan intent is resolved through the manifest to the class that handles it, and that
        // class is launched directly.
        String scanner = activity.getPackageManager().resolveActivity(scan, 0).activityInfo.name;
        Activity scanning = Servers.launch(Class.forName(scanner).asSubclass(Activity.class), new Intent(scan));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("HARBOR-EXPO");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Servers.await(scanning::isFinishing);
        shadowOf(activity).receiveResult(scan, shadowOf(scanning).getResultCode(), shadowOf(scanning).getResultIntent());

        Intent details = Servers.started(activity, DownloadDetailsActivity.class);
        assertEquals(expo.id, details.getIntExtra(DownloadDetailsActivity.GUIDE_ID, -1));
        // A scanned code reaches the details screen with download method "code".
        assertEquals("code", details.getStringExtra(DownloadDetailsActivity.DOWNLOAD_METHOD));
    }

    @Test
    public void menuOpensSettings() throws Exception {
        activity.findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        ((android.support.v7.widget.PopupMenu) popup).onMenuItemSelected(null, popup.getMenu().findItem(R.id.settings));

        Servers.started(activity, GuidebookOptionsActivity.class);
    }

    @Test
    public void backClosesScanThenSearchThenCodeThenLeaves() {
        // Opens the code panel, then a search, then the scanner. Each back press must close the
        // most recent one first: scan, then search, then code. It then shows home, and only the
        // final press finishes the activity.
        DiscoveryView view = (DiscoveryView) activity.findViewById(R.id.container);
        view.activateCode();
        ((TextView) activity.findViewById(R.id.search_field)).setText("ri");
        activity.findViewById(R.id.scan).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_panel).getVisibility());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_results).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.code_panel).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
