/*
 * Builds connection lists by hand, passes them to the adapter, and renders its rows as "viewType
 * firstName" strings to check their order. Read from the expectations, type 2 is an incoming
 * request, 3 is the view-all row, 4 is the view-less row and 7 is any other connection. Only the
 * "inbound" status counts as a request. "active", "outbound" and null all land among the
 * connections, and null entries are dropped.
 */
package com.sydato.android.app.activity.user_profile;

import static org.junit.Assert.assertEquals;

import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.connection.UserProfile;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order of the profile's connection rows: incoming requests first (one while collapsed), the
 * view all/less row, then every other connection in the order given.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileConnectionsAdapterTest {

    /**
     * Only list building is exercised, so the adapter gets the application context and null as its
     * second argument.
     */
    private final UserProfileConnectionsAdapter adapter = new UserProfileConnectionsAdapter(RuntimeEnvironment.getApplication(), null);

    private static ConnectionUser user(String name, String status) {
        UserProfile profile = new UserProfile();
        profile.firstName = name;
        // The empty braces create an anonymous subclass of ConnectionUser.
        return new ConnectionUser(name, profile, null, status) {
        };
    }

    private static String rows(List<AttendeeAdapterItem> items) {
        List<String> rows = new ArrayList<>();
        for (AttendeeAdapterItem item : items) {
            // Rows that have no object, such as the view-all and view-less rows, show their type
            // alone.
            rows.add(item.getViewType() + (item.getObject() == null ? "" : " " + ((ConnectionUser) item.getObject()).getFirstName()));
        }
        return rows.toString();
    }

    @Test
    public void requestsFirstCollapsedToOneThenTheRest() {
        adapter.setConnectionItems(Arrays.asList(user("Ben", "active"), user("Cy", "inbound"), null,
                user("Dee", "outbound"), user("Eve", "inbound"), user("Flo", null)));
        // Cy and Eve are both inbound, but only Cy shows while collapsed and is followed by the
        // view-all row (3). The null entry is gone, and Ben, Dee and Flo keep their input order.
        assertEquals("[2 Cy, 3, 7 Ben, 7 Dee, 7 Flo]", rows(adapter.mItemList));
        // getAllItems leaves out the request rows but still includes the view-all row.
        assertEquals("[3, 7 Ben, 7 Dee, 7 Flo]", rows(adapter.getAllItems()));

        adapter.showAllRequests();
        // Expanded, both requests show in input order, followed by the view-less row (4).
        assertEquals("[2 Cy, 2 Eve, 4, 7 Ben, 7 Dee, 7 Flo]", rows(adapter.mItemList));
        adapter.showLessRequests();
        assertEquals("[2 Cy, 3, 7 Ben, 7 Dee, 7 Flo]", rows(adapter.mItemList));
    }

    @Test
    public void oneRequestHasNoViewMoreRowAndNoneStartsWithTheConnections() {
        adapter.setConnectionItems(Arrays.asList(user("Ben", "active"), user("Cy", "inbound")));
        // With a single request there is no view-all row.
        assertEquals("[2 Cy, 7 Ben]", rows(adapter.mItemList));

        adapter.setConnectionItems(Arrays.asList(user("Ben", "active")));
        // With no requests, the list starts with the connections.
        assertEquals("[7 Ben]", rows(adapter.mItemList));
        assertEquals("[7 Ben]", rows(adapter.getAllItems()));
    }
}
