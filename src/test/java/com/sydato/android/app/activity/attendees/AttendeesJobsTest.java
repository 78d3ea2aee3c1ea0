/*
 * Each test downloads the summit guide and seeds the API data with attendees, invitations and
 * connections. It then opens AttendeesActivity for that guide and asserts what the RecyclerView
 * rows show, driving the UI through clicks and dialog buttons. Background loads are waited out
 * with Servers.await, and server-side effects are checked directly on the ApiData lists. Setup
 * clears the refresh flag and the session, current-user and attendance singletons so that no state
 * carries over between tests. The row helpers reduce each row to its name plus its visible
 * actions, such as "Zoe Young: Accept, Decline".
 */
package com.sydato.android.app.activity.attendees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SearchView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.google.gson.JsonObject;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The attendees module of a downloaded guide against the API stand-in: the list, search, the
 * connections tab, connection requests, check-in and a user's public profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesJobsTest {

    private ApiData.Guide summit;
    private ApiData data;
    private AttendeesActivity activity;

    @Before
    public void downloadGuide() throws Exception {
        summit = GuideTests.start();
        GuideTests.download(summit);
        // The test reads the server's data after the download and mutates that same object to seed
        // users, invitations and connections.
        data = ApiServer.data();
        // executing is static, so it is reset here in case an earlier test left it set.
        RefreshAttendees.executing = false;
        SessionState.getInstance(GuideTests.context()).clearData();
        CurrentUserState.getInstance(GuideTests.context()).clearData();
        CurrentUserAttendingEvents.getInstance().clearData();
    }

    @After
    public void close() {
        Servers.destroyAll();
    }

    @Test
    public void listIsSortedByLastNameWithTheAlphabetIndex() throws Exception {
        // The attendees are added out of order, and the list must sort them by last name: Abbott,
        // Diaz, Okafor, Young.
        attendee("Ben", "Okafor");
        attendee("Zoe", "Young");
        attendee("Ann", "Abbott");
        attendee("Cy", "Diaz");
        open();

        assertRows(R.id.attendeesList, "[Ann Abbott: Connect, Cy Diaz: Connect, Ben Okafor: Connect, Zoe Young: Connect]");
        // The index always has all 26 letter views, and only letters with an attendee are at alpha
        // 1. Collecting those letters gives "ADOY".
        ViewGroup index = (ViewGroup) activity.findViewById(R.id.attendeesAlphabetIndexer);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < index.getChildCount(); i++) {
            if (index.getChildAt(i).getAlpha() == 1f) {
                letters.append(((TextView) index.getChildAt(i)).getText());
            }
        }
        assertEquals("Attendees", activity.getActionBar().getTitle());
        assertEquals(26, index.getChildCount());
        assertEquals("ADOY", letters.toString());
    }

    @Test
    public void searchShowsNamesThenCompaniesThenTitlesUntilClosed() throws Exception {
        attendee("Ben", "Okafor");
        // attendee() returns the server user, so company and position are set in the server data
        // before open() loads the list.
        attendee("Cy", "Diaz").company = "Bookworks";
        attendee("Zoe", "Young").position = "Stockbroker";
        attendee("Ann", "Abbott");
        open();
        Menu menu = new RoboMenu(activity);
        // Inflating the options menu into a RoboMenu gives access to the search item and its
        // SearchView without a real toolbar.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem search = menu.findItem(R.id.no_action);
        SearchView field = (SearchView) search.getActionView();

        search.expandActionView();
        // "ok" matches Okafor by name, Bookworks by company and Stockbroker by title, so Ann
        // Abbott drops out. The results come in name, company, title order, with one view type per
        // section: 8, 9 and 10.
        field.setQuery("ok", false);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.attendeesList);
        assertRows(R.id.attendeesList, "[Ben Okafor: Connect, Cy Diaz: Connect, Zoe Young: Connect]");
        assertEquals("8 9 10", list.getAdapter().getItemViewType(0) + " " + list.getAdapter().getItemViewType(1)
                + " " + list.getAdapter().getItemViewType(2));

        search.collapseActionView();
        field.onActionViewCollapsed();
        assertRows(R.id.attendeesList, "[Ann Abbott: Connect, Cy Diaz: Connect, Ben Okafor: Connect, Zoe Young: Connect]");
    }


    @Test
    public void connectionsTabShowsTheConnectedAttendees() throws Exception {
        ApiData.User ada = signIn("Ada", true);
        data.attendees.connect(ada, attendee("Ben", "Okafor"), summit.id);
        attendee("Cy", "Diaz");
        data.attendees.invite(attendee("Zoe", "Young"), ada, summit.id);
        open();

        // Zoe appears twice, once as the incoming request at the top and once as an attendee.
        // Ada's own row (seed last name Moreau) has no action. The attendee rows sort Diaz,
        // Moreau, Okafor, Young.
        assertRows(R.id.attendeesList, "[Zoe Young: Accept, Decline, Cy Diaz: Connect, Ada Moreau, Ben Okafor: Connected, Zoe Young: Accept, Decline]");
        tab(activity.getString(R.string.CONNECTIONS)).performClick();
        assertRows(R.id.connectionsList, "[Ben Okafor: Connected]");
    }

    @Test
    public void sendAConnectionRequestThenCancelIt() throws Exception {
        signIn("Ada", true);
        attendee("Cy", "Diaz");
        open();
        // With no requests, the first row is the NO_INCOMING_REQUESTS text. rows() reads it
        // through first(), because that row has no name view.
        assertRows(R.id.attendeesList, "[" + activity.getString(R.string.NO_INCOMING_REQUESTS) + ", Cy Diaz: Connect, Ada Moreau]");

        row("Cy Diaz").findViewById(R.id.connectAction).performClick();
        // The request is sent in the background, so the test waits for the row to change. The
        // server must then hold one invitation with Ada as inviter and Cy as invitee.
        Servers.await(() -> rows(R.id.attendeesList).contains("Cy Diaz: Cancel request"));
        assertEquals("Ada Cy", data.attendees.invitations.get(0).inviter.firstName + " " + data.attendees.invitations.get(0).invitee.firstName);
        assertEquals(activity.getString(R.string.CONNECT_REQUEST_SENT), ((TextView) row("Cy Diaz").findViewById(R.id.status)).getText().toString());

        row("Cy Diaz").findViewById(R.id.cancelAction).performClick();
        // Cancelling asks for confirmation, and the positive button confirms it. The row returns
        // to Connect and the invitation is removed on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Servers.await(() -> rows(R.id.attendeesList).contains("Cy Diaz: Connect"));
        assertTrue(data.attendees.invitations.isEmpty());
    }

    @Test
    public void connectionRequestSentStaysAfterTheListIsScrolled() throws Exception {
        signIn("Ada", true);
        attendee("Cy", "Diaz");
        // Eight "Zed" attendees sort after Diaz and give the scroll something to pass. The
        // assertion at the end checks that the sent state survives Cy's row leaving the screen and
        // being bound again.
        for (int i = 0; i < 8; i++) {
            attendee("Guest" + i, "Zed");
        }
        open();
        Servers.await(() -> rows(R.id.attendeesList).contains("Cy Diaz: Connect"));
        row("Cy Diaz").findViewById(R.id.connectAction).performClick();
        Servers.await(() -> rows(R.id.attendeesList).contains("Cy Diaz: Cancel request"));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.attendeesList);
        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);
        Servers.await(() -> rows(R.id.attendeesList).contains("Cy Diaz: Cancel request"));
    }

    @Test
    public void acceptOneIncomingRequestAndDeclineAnother() throws Exception {
        ApiData.User ada = signIn("Ada", true);
        data.attendees.invite(attendee("Cy", "Diaz"), ada, summit.id);
        data.attendees.invite(attendee("Zoe", "Young"), ada, summit.id);
        open();
        // Both requests are shown in full, with no view-all row, followed by the attendees by last
        // name including Ada. Each requester therefore appears twice.
        assertRows(R.id.attendeesList, "[Cy Diaz: Accept, Decline, Zoe Young: Accept, Decline, Cy Diaz: Accept, Decline, Ada Moreau, Zoe Young: Accept, Decline]");

        ((RecyclerView) activity.findViewById(R.id.attendeesList)).getChildAt(0).findViewById(R.id.actionAccept).performClick();
        // Child 0 is Cy's request. Accepting it turns the row to Connected, and the server records
        // a connection with Cy as user1 and Ada as user2.
        Servers.await(() -> rows(R.id.attendeesList).get(0).equals("Cy Diaz: Connected"));
        assertEquals("Cy Ada", data.attendees.connections.get(0).user1.firstName + " " + data.attendees.connections.get(0).user2.firstName);

        ((RecyclerView) activity.findViewById(R.id.attendeesList)).getChildAt(1).findViewById(R.id.actionDecline).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the accept, child 1 is Zoe's request. Declining and confirming leaves her as a
        // plain attendee with Connect and empties the invitations list.
        Servers.await(() -> rows(R.id.attendeesList).get(1).equals("Zoe Young: Connect"));
        assertTrue(data.attendees.invitations.isEmpty());
    }

    @Test
    public void removeAConnection() throws Exception {
        ApiData.User ada = signIn("Ada", true);
        data.attendees.connect(attendee("Ben", "Okafor"), ada, summit.id);
        open();
        assertRows(R.id.attendeesList, "[" + activity.getString(R.string.NO_INCOMING_REQUESTS) + ", Ada Moreau, Ben Okafor: Connected]");

        // Refused by the server, as when the session has run out there, the connection stays in
        // the list and on the profile.
        Map<String, ApiData.User> sessions = new HashMap<>(data.sessions);
        // A copy of the sessions is kept so they can be restored at the end of the failing half.
        // Clearing them makes the server refuse Ada's calls.
        data.sessions.clear();
        // The Connected button asks for confirmation before removing the connection.
        row("Ben Okafor").findViewById(R.id.connected).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refused removal shows the ERROR_CHECK_CONNECTION toast, and the list is expected to
        // be unchanged.
        Servers.await(() -> activity.getString(R.string.ERROR_CHECK_CONNECTION).equals(ShadowToast.getTextOfLatestToast()));
        assertRows(R.id.attendeesList, "[" + activity.getString(R.string.NO_INCOMING_REQUESTS) + ", Ada Moreau, Ben Okafor: Connected]");
        row("Ben Okafor").performClick();
        // Servers.next gives the activity started from this one. The test waits for the profile's
        // loading overlay to be hidden before using it.
        PublicProfileActivity profile = Servers.next(activity, PublicProfileActivity.class);
        Servers.await(() -> profile.findViewById(R.id.loadingOverlayPublicProfileView).getVisibility() == View.GONE);
        // The toast is reset so that the await below cannot be satisfied by the toast left from
        // the list attempt.
        ShadowToast.reset();
        profile.findViewById(R.id.removeConnectionAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Servers.await(() -> profile.getString(R.string.ERROR_CHECK_CONNECTION).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the profile stays open, and the server still holds its single connection.
        assertFalse(profile.isFinishing());
        assertEquals(1, data.attendees.connections.size());
        profile.finish();
        // Once the sessions are restored, the same removal succeeds: Ben goes back to Connect and
        // the connections list empties.
        data.sessions.putAll(sessions);

        row("Ben Okafor").findViewById(R.id.connected).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Servers.await(() -> rows(R.id.attendeesList).contains("Ben Okafor: Connect"));
        assertTrue(data.attendees.connections.isEmpty());
    }

    @Test
    public void checkInFromTheTipBox() throws Exception {
        // Ada is not checked in, so she has neither server attendance nor an entry in the local
        // attending set. The tip box is visible, and she is absent from the list.
        ApiData.User ada = signIn("Ada", false);
        attendee("Ben", "Okafor");
        open();
        View tipBox = activity.findViewById(R.id.checkInTipBox);
        assertEquals(View.VISIBLE, tipBox.getVisibility());
        assertRows(R.id.attendeesList, "[Ben Okafor: Connect]");

        tipBox.findViewById(R.id.tipAction).performClick();
        // Check-in runs in the background, and Ada's row appearing marks that it has finished. The
        // server attendance and the local attending set must both record it afterwards.
        Servers.await(() -> rows(R.id.attendeesList).contains("Ada Moreau"));
        assertEquals(View.GONE, tipBox.getVisibility());
        assertTrue(data.attendees.attendance.get(summit.id).get(ada.id).attending);
        assertTrue(CurrentUserAttendingEvents.getInstance().getAttendance(summit.id));
    }

    @Test
    public void publicProfileShowsContactInfoForConnectionsAndTheSendMessageButton() throws Exception {
        JsonObject messages = new JsonObject();
        // Builds a guidebook_menu_item row for a messages module with id 8 and rank 6. The guide
        // is downloaded again afterwards so that the app has the new row.
        for (String[] field : new String[][]{{"name", "Messages"}, {"purpose", "Chat"}, {"url", "sydato://messages"}}) {
            messages.addProperty(field[0], field[1]);
        }
        messages.addProperty("id", 8);
        messages.addProperty("guideId", summit.id);
        messages.addProperty("rank", 6);
        summit.rows.get("guidebook_menu_item").add(messages);
        GuideTests.download(summit);
        ApiData.User ada = signIn("Ada", true);
        ApiData.User ben = attendee("Ben", "Okafor");
        ben.position = "CTO";
        ben.company = "Acme";
        ben.website = "acme.example";
        ben.phoneNumber = "555 0100";
        data.attendees.connect(ada, ben, summit.id);
        attendee("Cy", "Diaz").website = "cy.example";
        open();
        assertRows(R.id.attendeesList, "[" + activity.getString(R.string.NO_INCOMING_REQUESTS) + ", Cy Diaz: Connect, Ada Moreau, Ben Okafor: Connected]");

        row("Ben Okafor").performClick();
        PublicProfileActivity profile = Servers.next(activity, PublicProfileActivity.class);
        Servers.await(() -> profile.findViewById(R.id.loadingOverlayPublicProfileView).getVisibility() == View.GONE);
        // The title view joins position and company, which gives "CTO, Acme" here.
        assertEquals("Ben Okafor, CTO, Acme", text(profile, R.id.name) + ", " + text(profile, R.id.title));
        // Contact info is shown in the order website, email, phone. The email comes from
        // attendee(): the lowercase first name at example.com.
        assertEquals("[acme.example, ben@example.com, 555 0100]", shown(profile.findViewById(R.id.contactInfo)).toString());
        // For a connection the only outbound action is REMOVE_CONNECTION and the not-connected
        // text is hidden. For Cy, further down, the action is CONNECT and the text names him by
        // first name.
        assertEquals("[" + profile.getString(R.string.REMOVE_CONNECTION) + "]", shown(profile.findViewById(R.id.publicProfileOutboundActionView)).toString());
        assertEquals(View.GONE, profile.findViewById(R.id.notConnectedView).getVisibility());
        // The message button's label uses the connection's first name.
        assertEquals("Send Ben a message", text(profile, R.id.message_button));
        assertTrue(profile.findViewById(R.id.sendMessageButtonView).isShown());

        row("Cy Diaz").performClick();
        PublicProfileActivity other = Servers.next(activity, PublicProfileActivity.class);
        Servers.await(() -> other.findViewById(R.id.loadingOverlayPublicProfileView).getVisibility() == View.GONE);
        assertEquals("[cy.example]", shown(other.findViewById(R.id.contactInfo)).toString());
        assertEquals(other.getString(R.string.NOT_CONNECTED_WITH, "Cy"), text(other, R.id.notConnectedView));
        assertEquals("[" + other.getString(R.string.CONNECT) + "]", shown(other.findViewById(R.id.publicProfileOutboundActionView)).toString());
    }

    /**
     * Signs the seed user in through the app's screens, checked in to the guide or not.
     */
    private ApiData.User signIn(String firstName, boolean checkedIn) throws Exception {
        // Checked in means both the server's attendance record and the local attending set. The
        // local set is written directly, with the guide id widened to long.
        ApiData.User user = find(firstName);
        Accounts.signIn(user.email);
        // the profile banner is shown once; here it is taken as seen
        SharedPreferencesUtil.setPreference(GuideTests.context(), "attendee_alert_banner_shown", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
        if (checkedIn) {
            data.attendees.attend(summit.id, user, true);
            CurrentUserAttendingEvents.getInstance().setData(new HashSet<>(Collections.singleton((long) summit.id)));
        }
        return user;
    }

    /**
     * Returns the first user with that first name, or null if there is none. Tests identify users
     * by first name, so first names must be unique in the data.
     */
    private ApiData.User find(String firstName) {
        for (ApiData.User user : data.users) {
            if (user.firstName.equals(firstName)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Reuses a seed user with this first name, as for Ada; otherwise it adds one whose email is
     * the lowercase first name at example.com. When the user already exists, lastName is ignored.
     * In either case the user is marked as attending the summit.
     */
    private ApiData.User attendee(String firstName, String lastName) {
        ApiData.User user = find(firstName);
        if (user == null) {
            user = data.addUser("email", firstName.toLowerCase() + "@example.com", "password1", firstName, lastName);
        }
        data.attendees.attend(summit.id, user, true);
        return user;
    }

    private void open() throws Exception {
        // The activity is launched with the guide id extra. The test then waits until
        // AttendeesState for the guide reports a non-zero since value, which it takes as the sign
        // that the first load has been stored.
        activity = Servers.launch(AttendeesActivity.class,
                new Intent(GuideTests.context(), AttendeesActivity.class).putExtra(ModuleActivity.GUIDE_ID, summit.id));
        Servers.await(() -> AttendeesState.getInstance(summit.id, activity).getSince() > 0);
    }

    /**
     * Waits for the list to show these rows, as the lists load in the background.
     */
    private void assertRows(int listId, String expected) throws Exception {
        // If the wait times out, its AssertionError is replaced by an assertEquals, so the failure
        // shows the expected and actual rows. The rows are read again at that point, so a list
        // that settles just after the timeout still passes.
        try {
            Servers.await(() -> rows(listId).toString().equals(expected));
        } catch (AssertionError timedOut) {
            assertEquals(expected, rows(listId).toString());
        }
    }

    /**
     * Each row of the list as its name and the actions it shows.
     */
    private List<String> rows(int listId) {
        // Only attached children are listed, so rows scrolled out of view are missing from the
        // result.
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.name);
            // A row without a name view uses the text of its first leaf, reached by following
            // child 0 down the tree.
            StringBuilder text = new StringBuilder(name != null ? name.getText() : ((TextView) first(row)).getText());
            String separator = ": ";
            // Actions are checked in this fixed order, and only those currently shown are
            // appended. The first follows ": " and each later one follows ", ", as in "Zoe Young:
            // Accept, Decline". A row with no visible action is just the name, such as "Ada
            // Moreau".
            for (int id : new int[]{R.id.actionAccept, R.id.actionDecline, R.id.connectAction, R.id.connected, R.id.cancelAction}) {
                View action = row.findViewById(id);
                if (action != null && action.isShown()) {
                    text.append(separator).append(((TextView) action).getText());
                    separator = ", ";
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /**
     * Takes the first view under the list whose text matches the name, then climbs to the ancestor
     * that is a direct child of the RecyclerView. Where a name is in two rows, as with a
     * requester, the first one found is used. Throws if nothing matches.
     */
    private View row(String name) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.attendeesList).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private View tab(String title) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.tab_group).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The texts of the views shown under the view.
     */
    private static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Follows child 0 down to a leaf. If it reaches a group with no children, getChildAt returns
     * null and that null is returned.
     */
    private static View first(View view) {
        return view instanceof ViewGroup ? first(((ViewGroup) view).getChildAt(0)) : view;
    }
}
