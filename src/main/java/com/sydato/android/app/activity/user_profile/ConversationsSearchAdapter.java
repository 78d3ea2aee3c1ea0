/*
 * Narrows the conversations that ConversationsAdapter loads to those whose participant name holds
 * a trimmed, lowercased query. When a non-empty query matches nothing, it shows one placeholder
 * row instead. getAndShowAllConversations takes the superclass's freshly loaded mConversations,
 * keeps it in mAllConversations, then reapplies the current query. search always filters from that
 * saved list and writes the result into mConversations. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all ask showsNoResults, so they agree on the one extra
 * row.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.client.ConversationParticipant;
import com.sydato.android.app.activity.messaging.client.ParticipantProvider;
import com.sydato.android.util.LocaleUtil;
import com.calroto.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Conversations whose other participant's name holds the search query, any case; an empty query
 * shows them all, and a query that matches none shows one no-results row.
 */
public class ConversationsSearchAdapter extends ConversationsAdapter {
    /**
     * getItemViewType returns 0 for every other row, so this type must stay different from 0.
     */
    private static final int VIEW_TYPE_NO_RESULTS = 1;

    /**
     * One provider is reused for every name lookup; getName refreshes it with each conversation
     * before the manager reads it.
     */
    private final ParticipantProvider mParticipantProvider;
    /**
     * This is the unfiltered list and the only one search reads, so search shows nothing until
     * getAndShowAllConversations has filled it.
     */
    private List<Conversation> mAllConversations = new ArrayList<>();
    /**
     * It is stored already trimmed and lowercased, and starts empty so the first load shows every
     * conversation.
     */
    private String mQuery = "";

    public ConversationsSearchAdapter(Context context) {
        super(context);
        mParticipantProvider = new ParticipantProvider(context);
    }

    @Override
    public void getAndShowAllConversations() {
        super.getAndShowAllConversations();
        // The superclass call has just filled mConversations; that list is kept here before search
        // replaces mConversations with a filtered copy.
        mAllConversations = mConversations;
        // The current query is reapplied, so a reload keeps whatever the user has typed.
        search(mQuery);
    }

    public void search(String query) {
        // query must not be null, since trim is called on it; for example "  Ann " becomes "ann".
        mQuery = query.trim().toLowerCase(Locale.getDefault());
        List<Conversation> results = new ArrayList<>();
        for (Conversation conversation : mAllConversations) {
            // An empty query keeps every conversation; otherwise this is a substring match, so
            // "ann" matches "Joanna Smith".
            if (mQuery.isEmpty() || getName(conversation).toLowerCase(Locale.getDefault()).contains(mQuery)) {
                results.add(conversation);
            }
        }
        // The results go into a new list each time, which leaves mAllConversations untouched for
        // the next search.
        mConversations = results;
        notifyDataSetChanged();
    }

    private String getName(Conversation conversation) {
        // The provider is refreshed for this conversation before the manager looks up its
        // participant through it.
        mParticipantProvider.refresh(conversation);
        ConversationParticipant participant = getConversationsManager().getParticipant(conversation, mParticipantProvider);
        // With no participant the name is "", which no non-empty query matches, so such
        // conversations show only while the query is empty.
        return participant == null ? "" : LocaleUtil.getName(mContext, participant.getFirstName(), participant.getLastName());
    }

    private boolean showsNoResults() {
        // With an empty query an empty list shows no rows at all, not the placeholder.
        return mConversations.isEmpty() && !mQuery.isEmpty();
    }

    @Override
    public int getItemCount() {
        // The placeholder takes the place of the empty list as exactly one row.
        return showsNoResults() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, because in the no-results state the placeholder is the only
        // row.
        return showsNoResults() ? VIEW_TYPE_NO_RESULTS : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NO_RESULTS) {
            // RecyclerView.ViewHolder is abstract, so the static layout gets an empty anonymous
            // subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_no_search_results, parent, false)) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder has no data, so binding is skipped for it.
        if (getItemViewType(position) != VIEW_TYPE_NO_RESULTS) {
            super.onBindViewHolder(holder, position);
        }
    }
}
