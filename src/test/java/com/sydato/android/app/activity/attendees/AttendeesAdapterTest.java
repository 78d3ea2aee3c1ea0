/*
 * Builds an AttendeesAdapter for a user who is signed in and checked in to guide 5. It feeds the
 * adapter four attendees and three inbound requests, from Cy, Dee and Eve, and checks the
 * resulting row sequence as view types and first names. Setup signs in, records attendance and
 * sets the banner preference before the adapter is constructed. Teardown stops the servers and
 * clears the session, so the next test starts signed out.
 */
package com.sydato.android.app.activity.attendees;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sydato.android.Servers;
import com.sydato.android.app.activity.attendees.connection.ConnectionGuide;
import com.sydato.android.app.activity.attendees.connection.UserProfile;
import com.sydato.android.app.activity.attendees.connection.invitation.Invitation;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.PublicUser;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rows of the attendees list for a signed-in, checked-in user: incoming requests first (two,
 * then a "view all" row, or all of them and a "view less" row), then the attendees.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesAdapterTest {

    private AttendeesAdapter adapter;
    private final List<PublicUser> attendees = new ArrayList<>();
    private final List<ConnectionUser> connections = new ArrayList<>();

    @Before
    public void signedInAndCheckedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The guide id matches the single id placed in the attending set below, which is what
        // makes the user checked in for this guide.
        GlobalsUtil.GUIDE_ID = 5;
        Servers.start();
        Accounts.signIn("ada@example.com");
        CurrentUserAttendingEvents.getInstance().setData(new HashSet<>(Collections.singleton(5L)));
        SharedPreferencesUtil.setPreference(context, "attendee_alert_banner_shown", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
        adapter = new AttendeesAdapter(context, null);
        for (String name : Arrays.asList("Ben", "Cy", "Dee", "Eve")) {
            Attendee attendee = new Attendee();
            attendee.setId(name);
            attendee.setIdLegacy(name);
            attendee.setFirstName(name);
            attendees.add(attendee);
            // Ben is an attendee with no request, so there are three requests against four
            // attendees. That is one more request than the collapsed list shows.
            if (!name.equals("Ben")) {
                connections.add(request(name));
            }
        }
    }

    @After
    public void signOut() {
        Servers.destroyAll();
        SessionState.getInstance(RuntimeEnvironment.getApplication()).clearData();
    }

    @Test
    public void requestsFirstCollapsedToTwoThenAttendees() {
        adapter.setAttendeeAndConnectionItems(attendees, connections);
        // View type 2 is a request row, 3 is the "view all" row shown after the first two of three
        // requests, and 6 is an attendee row. After showAllRequests the third request (Eve)
        // appears and type 4 replaces 3. showLessRequests brings back the first sequence.
        assertEquals("2 Cy, 2 Dee, 3, 6 Ben, 6 Cy, 6 Dee, 6 Eve", rows());

        adapter.showAllRequests();
        assertEquals("2 Cy, 2 Dee, 2 Eve, 4, 6 Ben, 6 Cy, 6 Dee, 6 Eve", rows());

        adapter.showLessRequests();
        assertEquals("2 Cy, 2 Dee, 3, 6 Ben, 6 Cy, 6 Dee, 6 Eve", rows());
    }

    @Test
    public void noRequestsRowWhenThereAreNoneAndFewRequestsStayAsTheyAre() {
        adapter.setAttendeeAndConnectionItems(attendees, new ArrayList<ConnectionUser>());
        // With no requests, a single type-1 row with no user comes before the four attendees.
        assertEquals("1, 6 Ben, 6 Cy, 6 Dee, 6 Eve", rows());

        // With one request and one attendee, showLessRequests leaves the single request as it is,
        // with no view-all row. Taking the substring from "2 Cy" drops any rows before the
        // request.
        adapter.setAttendeeAndConnectionItems(attendees.subList(0, 1), connections.subList(0, 1));
        adapter.showLessRequests();
        assertEquals("2 Cy, 6 Ben", rows().substring(rows().indexOf("2 Cy")));
    }

    /**
     * Encodes each row as its view type, followed by a space and the first name when getItem
     * returns a user. For example, the view-all row gives "3" and an attendee gives "6 Ben".
     */
    private String rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PublicUser user = adapter.getItem(i);
            rows.add(adapter.getItemViewType(i) + (user != null ? " " + user.getFirstName() : ""));
        }
        return String.join(", ", rows);
    }

    /**
     * The named user is the inviter and "me" the invitee, and "me" is also passed as both
     * signed-in ids, so each item becomes an incoming request from that person.
     */
    private static ConnectionUser request(String name) {
        Invitation invitation = new Invitation();
        invitation.id = "i-" + name;
        invitation.inviter = profile(name);
        invitation.invitee = profile("me");
        invitation.guide = new ConnectionGuide();
        return ConnectionUser.createConnectionUser("me", "me", invitation);
    }

    /**
     * Both id and idLegacy are set; ConnectionUserTest shows that a profile missing idLegacy
     * produces no user.
     */
    private static UserProfile profile(String name) {
        UserProfile profile = new UserProfile();
        profile.id = name;
        profile.idLegacy = name;
        profile.firstName = name;
        return profile;
    }
}
