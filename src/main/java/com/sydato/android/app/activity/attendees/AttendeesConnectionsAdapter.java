/*
 * Lists the signed-in user's active connections who are attending the current guide. refresh()
 * queues a search of all attendees, but only while a user is logged in, and otherwise shows an
 * empty list. The search listener accepts only the current search. It then fetches the user's
 * connections and keeps those whose legacy id matches an attendee and whose status is "active".
 * Any failed or stale step ends in setAllItems(null).
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.attendees.connectionuser.GetConnectionUsers;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SectionResult;
import com.sydato.android.persistence.SearchAllAsync;
import com.sydato.android.persistence.SearchAttendeesTypeAsync;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AttendeesConnectionsAdapter extends AttendeesWithIncomingRequestsAdapter<ConnectionUser> {

    private SearchAttendeesTypeAsync mCurrentSearch;

    public AttendeesConnectionsAdapter(Context ctx, View.OnClickListener onclickListener) {
        super(ctx, onclickListener, true);
    }

    public AttendeesConnectionsAdapter(Context ctx, View.OnClickListener onclickListener, boolean lookForConnectionsOnly) {
        super(ctx, onclickListener, lookForConnectionsOnly);
    }

    @Override
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_connections;
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        return 7;
    }

    @Override
    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        return ViewHolderAttendee.create(parent);
    }

    @Override
    public void refresh() {
        searchAttendees();
    }

    private void searchAttendees() {
        if (SessionState.getInstance(mContext).isUserLoggedIn()) {
            mCurrentSearch = new SearchAllAsync("", 0, GlobalsUtil.GUIDE, mContext);
            mCurrentSearch.setListener(mSearchAttendeesAsyncListener);
            mCurrentSearch.queue();
        } else {
            setAllItems(null);
        }
    }

    /**
     * Matches on legacy ids only. Example: attendees with legacy ids {a, b} and connections
     * a(active), b(inbound) and c(active) give [a]. b is dropped for its status and c because it
     * is not attending.
     */
    private List<ConnectionUser> getConnectionUsersAttending(final List<PublicUser> attendees, List<ConnectionUser> allConnections) {
        List<ConnectionUser> connectedAttendees = new ArrayList<>();
        Set<String> attendeeIds = new HashSet<>();

        for (PublicUser attendee : attendees) {
            attendeeIds.add(attendee.getIdLegacy());
        }

        for (ConnectionUser connection : allConnections) {
            if (attendeeIds.contains(connection.getIdLegacy()) && "active".equals(connection.getStatus())) {
                connectedAttendees.add(connection);
            }
        }

        return connectedAttendees;
    }

    private SearchAttendeesTypeAsync.Listener mSearchAttendeesAsyncListener = new SearchAttendeesTypeAsync.Listener<PublicUser>() {
        @Override
        public void onFinished(final SectionResult<PublicUser> attendees, SearchAttendeesTypeAsync<PublicUser> runnable) {
            // A result from a replaced search, or a null result, clears the list rather than being
            // merged.
            if (mCurrentSearch == runnable
                    && attendees != null) {
                findConnectionsAttending(attendees.getItems());
            } else {
                setAllItems(null);
            }
        }
    };

    private void findConnectionsAttending(final List<PublicUser> attendees) {
        GetConnectionUsers getConnections = new GetConnectionUsers(mContext, false, GlobalsUtil.GUIDE_ID) {
            @Override
            protected void onPostExecute(List<ConnectionUser> connections) {
                // A null connections result clears the list.
                if (connections != null) {
                    setAllItems(getConnectionUsersAttending(attendees, connections));
                } else {
                    setAllItems(null);
                }
            }
        };
        getConnections.execute();
    }
}
