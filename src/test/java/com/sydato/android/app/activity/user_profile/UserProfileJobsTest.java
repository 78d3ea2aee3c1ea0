/*
 * Checks the signed-in user's profile screen and its two searches. Before each test, messaging is
 * started, Ada's server record is given an avatar, a company and a position, and Ada is signed in
 * through the app's screens. Each test then seeds connections or conversations and opens the
 * profile through open(), which goes from settings to the account row. The screen is read through
 * three helpers: drag sends touch events, rows takes the first visible text of each list row, and
 * texts gathers the visible texts of a view tree. Messaging is ended after every test.
 */
package com.sydato.android.app.activity.user_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.GuidebookOptionsActivity;
import com.sydato.android.app.activity.messaging.Messaging;
import com.sydato.android.app.activity.registration.Accounts;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in user's own profile, opened from the home screen's settings by the line that shows
 * who is signed in: its header, its connections tab and the searches of connections and
 * conversations, with Ada signed in through the app's screens and a messaging stand-in of
 * the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileJobsTest {

    private ApiData data;
    private int guideId;

    @Before
    public void signInAda() throws Exception {
        Messaging.start();
        data = ApiServer.data();
        guideId = data.guides.get(0).id;
        ApiData.User ada = data.users.get(0);
        // These fields are set before signing in, so the profile the app loads carries them into
        // the header checked below.
        ada.avatar = "/media/person-cy.png";
        ada.company = "Bookworks";
        ada.position = "Editor";
        Accounts.signIn(ada.email);
        // The profile and its messages tab depend on the messaging client, so the test waits until
        // it reports being authenticated.
        Servers.await(() -> Messaging.app().isAuthenticated());
    }

    @After
    public void end() throws Exception {
        Messaging.end();
    }

    private static UserProfileActivity open() throws Exception {
        GuidebookOptionsActivity options = Accounts.openSettings();
        options.findViewById(R.id.account).performClick();
        return Servers.next(options, UserProfileActivity.class);
    }

    @Test
    public void headerShowsTheUserAndCollapsesIntoTheToolbar() throws Exception {
        UserProfileActivity profile = open();

        assertEquals("Ada Moreau", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        // The title joins position and company with a comma.
        assertEquals("Editor, Bookworks", ((TextView) profile.findViewById(R.id.title)).getText().toString());
        final ImageView cover = (ImageView) profile.findViewById(R.id.coverImage);
        final ImageView avatar = (ImageView) profile.findViewById(R.id.avatar);
        // Both images load asynchronously, so the test waits for them.
        Servers.await(() -> cover.getDrawable() != null && avatar.getDrawable() != null);
        assertEquals("[Connections, Messages]", texts(profile.findViewById(R.id.tabLayout)).toString());
        // the tab labels light on the dark header, as its own texts are, the selected one apart
        ViewGroup tabs = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.tabLayout)).getChildAt(0);
        // A luminance above 0.5 means a light color. The selected first tab is more opaque than
        // the second.
        assertTrue(Color.luminance(((TextView) tabs.getChildAt(0)).getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(((TextView) tabs.getChildAt(1)).getCurrentTextColor()) > 0.5f);
        assertTrue(tabs.getChildAt(1).getAlpha() < tabs.getChildAt(0).getAlpha());

        View header = profile.findViewById(R.id.appBar);
        View avatarContainer = profile.findViewById(R.id.avatarContainer);
        // The avatar is at full scale while the header is expanded.
        assertEquals(1f, avatarContainer.getScaleX(), 0.001f);
        // A finger drawn up the whole connections list collapses the header, and back down at the
        // list's top opens it again
        View list = profile.findViewById(R.id.connectionsList);
        // Dragging from the list's bottom to its top collapses the header to its minimum height.
        // The avatar shrinks through an animation, which is why its scale is awaited.
        drag(profile, list, list.getHeight() - 1, 0);
        assertEquals(header.getMinimumHeight(), header.getBottom());
        Servers.await(() -> avatarContainer.getScaleX() < 0.9f);
        assertTrue(avatarContainer.getAlpha() < 1f);
        assertTrue(profile.findViewById(R.id.name).getTranslationY() < 0);
        drag(profile, list, 0, list.getHeight() - 1);
        assertEquals(header.getHeight(), header.getBottom());
    }

    @Test
    public void connectionsTabPutsIncomingRequestsFirstWithViewMoreAndLess() throws Exception {
        ApiData.User ada = data.users.get(0);
        // Ada is connected to Ben (users 1), and Cy and Zoe both invite her, giving two incoming
        // requests.
        data.attendees.connect(ada, data.users.get(1), guideId);
        data.attendees.invite(data.addUser("email", "cy@example.com", "password1", "Cy", "Diaz"), ada, guideId);
        data.attendees.invite(data.addUser("email", "zoe@example.com", "password1", "Zoe", "Young"), ada, guideId);
        UserProfileActivity profile = open();
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.connectionsList);

        // Three rows while collapsed: one request, the view-all row, and Ben.
        Servers.await(() -> rows(list).size() == 3);
        assertEquals("Cy Diaz", rows(list).get(0));
        assertEquals("[Cy Diaz, View all requests, Ben Okafor]", rows(list).toString());
        assertEquals(View.GONE, profile.findViewById(R.id.loadingOverlayConnections).getVisibility());

        // Child 1 is "View all requests". After expanding, child 2 is "View fewer requests".
        list.getChildAt(1).performClick();
        Servers.await(() -> rows(list).toString().equals("[Cy Diaz, Zoe Young, View fewer requests, Ben Okafor]"));
        list.getChildAt(2).performClick();
        Servers.await(() -> rows(list).toString().equals("[Cy Diaz, View all requests, Ben Okafor]"));
    }

    @Test
    public void connectionSearchNarrowsAsTheQueryIsTyped() throws Exception {
        ApiData.User ada = data.users.get(0);
        data.attendees.connect(ada, data.users.get(1), guideId);
        data.attendees.connect(ada, data.addUser("email", "cy@example.com", "password1", "Cy", "Diaz"), guideId);
        UserProfileActivity profile = open();
        profile.findViewById(R.id.searchButton).performClick();
        UserProfileConnectionsSearchActivity search = Servers.next(profile, UserProfileConnectionsSearchActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.conversation_list);
        EditText field = (EditText) search.findViewById(R.id.searchEditText);

        Servers.await(() -> rows(list).size() == 2);
        // Lowercase "ok" matches "Okafor", and the clear button appears once the field has text.
        field.setText("ok");
        Servers.await(() -> rows(list).toString().equals("[Ben Okafor]"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.clearButton).getVisibility());
        // "okz" matches nobody and leaves a single "No results" row.
        field.setText("okz");
        Servers.await(() -> rows(list).toString().equals("[No results]"));
        search.findViewById(R.id.clearButton).performClick();
        Servers.await(() -> rows(list).size() == 2);
    }

    @Test
    public void conversationSearchNarrowsAsTheQueryIsTyped() throws Exception {
        Messaging.hello(Messaging.user("2"), "Ben", "Okafor", "hello");
        Messaging.hello(Messaging.user("3"), "Cy", "Diaz", "hello");
        UserProfileActivity profile = open();
        ((android.support.v4.view.ViewPager) profile.findViewById(R.id.viewPager)).setCurrentItem(1);
        profile.findViewById(R.id.searchButton).performClick();
        UserProfileMessageSearchActivity search = Servers.next(profile, UserProfileMessageSearchActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.conversation_list);
        EditText field = (EditText) search.findViewById(R.id.searchEditText);

        Servers.await(() -> list.getChildCount() == 2);
        // "DIA" matches "Diaz", so case does not matter.
        field.setText("DIA");
        Servers.await(() -> rows(list).toString().equals("[Cy Diaz]"));
        field.setText("diaq");
        Servers.await(() -> rows(list).toString().equals("[No results]"));
        // An empty query shows both conversations again.
        field.setText("");
        Servers.await(() -> list.getChildCount() == 2);
    }

    /**
     * A finger drawn over the view from one height in it to another, as the window delivers it.
     */
    private static void drag(Activity activity, View view, int fromY, int toY) {
        int[] at = new int[2];
        // dispatchTouchEvent on the activity takes window coordinates, so the offsets are taken
        // from the view's place in the window, and x is the view's horizontal center.
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        long time = SystemClock.uptimeMillis();
        // Down, move and up are sent 100 ms apart as a single gesture.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, at[1] + fromY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, at[1] + toY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, at[1] + toY, 0));
    }

    /**
     * Each row of the list as its first text.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out as children are counted, and each row is named by its first
            // visible text.
            rows.add(texts(list.getChildAt(i)).get(0));
        }
        return rows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden TextViews are skipped, and children are searched depth-first in order, so texts
        // come back in view order.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
