/*
 * Searches messages: on top of the shared search screen, it sets a hint, attaches a
 * ConversationsSearchAdapter to the conversation list, uses the list view for click and long-click
 * handling, and loads every conversation before any query. Each text change passes the query to
 * the adapter's search.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;

public class UserProfileMessageSearchActivity extends UserProfileSearchActivity {
    private ConversationsSearchAdapter mMessagesAdapter;

    /**
     * Launches the screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserProfileMessageSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSearchEditText.setHint(R.string.SEARCH_MESSAGES);
        mMessagesAdapter = new ConversationsSearchAdapter(this);
        mMessagesAdapter.init(mConversationListScreenView.getConversationsView());
        mMessagesAdapter.setmClickListener(mConversationListScreenView);
        mMessagesAdapter.setmLongClickListener(mConversationListScreenView);
        mConversationListScreenView.getConversationsView().setAdapter(mMessagesAdapter);
        // Fills the list before the user types, so an empty query still shows conversations.
        mMessagesAdapter.getAndShowAllConversations();
    }

    @Override
    protected void search(String query) {
        mMessagesAdapter.search(query);
    }
}
