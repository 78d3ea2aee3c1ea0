/*
 * Connection search screen built on UserProfileSearchActivity. onCreate sets the hint, creates and
 * loads a UserProfileSearchConnectionsAdapter and puts it into the base class's list view. search,
 * which this class overrides for the base, passes each query to that adapter. Tapping a row opens
 * that user's public profile.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.GlobalsUtil;

/**
 * Connection search screen: the user's connections, narrowed to the names holding the query.
 */
public class UserProfileConnectionsSearchActivity extends UserProfileSearchActivity {
    /**
     * The adapter is created in onCreate, so search relies on onCreate having run first.
     */
    private UserProfileSearchConnectionsAdapter mConnectionsAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserProfileConnectionsSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class's onCreate goes first; the lines below use its mSearchEditText and
        // mConversationListScreenView.
        super.onCreate(savedInstanceState);

        mSearchEditText.setHint(R.string.SEARCH_CONNECTIONS);
        mConnectionsAdapter = new UserProfileSearchConnectionsAdapter(this, clickListener);
        // The rows are loaded before the adapter is attached to the list.
        mConnectionsAdapter.refresh();
        mConversationListScreenView.getConversationsView().setAdapter(mConnectionsAdapter);
    }

    @Override
    protected void search(String query) {
        mConnectionsAdapter.search(query);
    }

    /**
     * A field initializer runs when the activity object is built, before onCreate, so the listener
     * already exists when onCreate passes it to the adapter.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the same list the adapter is attached to; a row without a
            // user gives null from getItem, so the tap does nothing.
            PublicUser user = mConnectionsAdapter.getItem(mConversationListScreenView.getConversationsView().getChildAdapterPosition(view));
            if (user != null) {
                PublicProfileActivity.start(UserProfileConnectionsSearchActivity.this, user, GlobalsUtil.GUIDE_ID);
            }
        }
    };
}
