/*
 * Supplies the profile pager's two pages from layouts and wires up the connections page when the
 * pager creates it. instantiateItem casts the page-0 view, builds a UserProfileConnectionsAdapter,
 * loads it and attaches it. The adapter's click listener opens the tapped user's public profile.
 * Until page 0 exists, the getters return null and refreshConnections does nothing, so callers
 * must allow for null. Each new instantiation of page 0 replaces the adapter and the view.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesConnectionListContainerView;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.model.PublicUser;
import com.sydato.android.ui.view.PageImpl;
import com.sydato.android.ui.view.ViewPagerAdapter;
import com.sydato.android.util.GlobalsUtil;

import java.util.List;

/**
 * The profile's two pages: position 0 is the user's connections (incoming requests first), position
 * 1 the user's conversations. The connections adapter is made when its page is.
 */
public class ProfilePageAdapter extends ViewPagerAdapter {

    /**
     * The context is kept for page titles, for the adapter and for starting the profile activity.
     */
    private final Context mContext;
    /**
     * This and mConnectionsView stay null until page 0 is instantiated, and are replaced each time
     * it is instantiated again.
     */
    private UserProfileConnectionsAdapter mConnectionsAdapter;
    private AttendeesConnectionListContainerView mConnectionsView;

    public ProfilePageAdapter(Context context) {
        super(context);
        mContext = context;
        // The order of addPage sets the positions that instantiateItem and getPageTitle assume: 0
        // is connections, 1 is conversations.
        addPage(new PageImpl(R.layout.view_user_profile_connections));
        addPage(new PageImpl(R.layout.view_user_profile_conversations));
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The superclass inflates the page layout; page 0's layout root must be an
        // AttendeesConnectionListContainerView for the cast below.
        View view = super.instantiateItem(container, position);
        if (position == 0) {
            mConnectionsView = (AttendeesConnectionListContainerView) view;
            mConnectionsAdapter = new UserProfileConnectionsAdapter(mContext, connectionClickListener);
            mConnectionsAdapter.refresh();
            mConnectionsView.setAdapter(mConnectionsAdapter);
        }
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the messages title.
        return mContext.getString(position == 0 ? R.string.CONNECTIONS : R.string.MESSAGES);
    }

    public UserProfileConnectionsAdapter getConnectionsAdapter() {
        return mConnectionsAdapter;
    }

    public RecyclerView getConnectionsList() {
        return mConnectionsView == null ? null : mConnectionsView.getConnectionsListView();
    }

    public View getLoadingOverlayConnections() {
        return mConnectionsView == null ? null : mConnectionsView.findViewById(R.id.loadingOverlayConnections);
    }

    public List<AttendeeAdapterItem> getAllConnections() {
        // getAllItems hands back the rows now shown, so while the adapter is searching these are
        // only the matches.
        return mConnectionsAdapter == null ? null : mConnectionsAdapter.getAllItems();
    }

    public void refreshConnections() {
        // Before page 0 has been created there is no adapter to reload.
        if (mConnectionsAdapter != null) {
            mConnectionsAdapter.refresh();
        }
    }

    /**
     * A field initializer runs when the object is built, so this listener exists when
     * instantiateItem passes it on, and by the time it fires both fields are set.
     */
    private final View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // getItem returns null for a row without a user or a position outside the list, so a
            // tap there opens nothing.
            PublicUser user = mConnectionsAdapter.getItem(mConnectionsView.getChildAdapterPosition(view));
            if (user != null) {
                PublicProfileActivity.start(mContext, user, GlobalsUtil.GUIDE_ID);
            }
        }
    };
}
