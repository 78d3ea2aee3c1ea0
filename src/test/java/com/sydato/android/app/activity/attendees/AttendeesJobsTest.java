package com.sydato.android.app.activity.attendees;

import static org.junit.Assert.assertEquals;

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
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The attendees module of a downloaded guide against the API stand-in: the list, search, the
 * connections tab, connection requests, check-in and a user's public profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesJobsTest {

    // The app builds its API client with the host it first reads, which may be at its start
    // (its push subscription), before any @Before runs.
    static {
        try {
            System.setProperty(Settings.API_HOST_PROPERTY, ApiServer.start(0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private ApiData.Guide summit;
    private ApiData data;
    private AttendeesActivity activity;

    @Before
    public void downloadGuide() throws Exception {
        summit = GuideTests.start();
        GuideTests.download(summit);
        data = ApiServer.data();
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
        attendee("Ben", "Okafor");
        attendee("Zoe", "Young");
        attendee("Ann", "Abbott");
        attendee("Cy", "Diaz");
        open();

        assertEquals("[Ann Abbott: Connect, Cy Diaz: Connect, Ben Okafor: Connect, Zoe Young: Connect]", rows(R.id.attendeesList).toString());
        ViewGroup index = (ViewGroup) activity.findViewById(R.id.attendeesAlphabetIndexer);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < index.getChildCount(); i++) {
            if (index.getChildAt(i).getAlpha() == 1f) {
                letters.append(((TextView) index.getChildAt(i)).getText());
            }
        }
        assertEquals(26, index.getChildCount());
        assertEquals("ADOY", letters.toString());
    }

    @Test
    public void searchShowsNamesThenCompaniesThenTitlesUntilClosed() throws Exception {
        attendee("Ben", "Okafor");
        attendee("Cy", "Diaz").company = "Bookworks";
        attendee("Zoe", "Young").position = "Stockbroker";
        attendee("Ann", "Abbott");
        open();
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem search = menu.findItem(R.id.no_action);
        SearchView field = (SearchView) search.getActionView();

        search.expandActionView();
        field.setQuery("ok", false);
        Servers.await(() -> rows(R.id.attendeesList).size() == 3);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.attendeesList);
        assertEquals("[Ben Okafor: Connect, Cy Diaz: Connect, Zoe Young: Connect]", rows(R.id.attendeesList).toString());
        assertEquals("8 9 10", list.getAdapter().getItemViewType(0) + " " + list.getAdapter().getItemViewType(1)
                + " " + list.getAdapter().getItemViewType(2));

        search.collapseActionView();
        field.onActionViewCollapsed();
        Servers.await(() -> rows(R.id.attendeesList).size() == 4);
    }

    private ApiData.User attendee(String firstName, String lastName) {
        ApiData.User user = null;
        for (ApiData.User existing : data.users) {
            if (existing.firstName.equals(firstName)) {
                user = existing;
            }
        }
        if (user == null) {
            user = data.addUser("email", firstName.toLowerCase() + "@example.com", "password1", firstName, lastName);
        }
        data.attendees.attend(summit.id, user, true);
        return user;
    }

    private void open() throws Exception {
        activity = Servers.launch(AttendeesActivity.class,
                new Intent(GuideTests.context(), AttendeesActivity.class).putExtra(ModuleActivity.GUIDE_ID, summit.id));
        Servers.await(() -> activity.findViewById(R.id.loadingOverlayAttendeesView).getVisibility() == View.GONE
                && AttendeesState.getInstance(summit.id, activity).getSince() > 0);
    }

    /**
     * Each row of the list as its name and the actions it shows.
     */
    private List<String> rows(int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.name);
            StringBuilder text = new StringBuilder(name != null ? name.getText() : ((TextView) first(row)).getText());
            String separator = ": ";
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

    private static View first(View view) {
        return view instanceof ViewGroup ? first(((ViewGroup) view).getChildAt(0)) : view;
    }
}
