/*
 * Adds an empty-state view and a second loading overlay to the conversation list screen, and each
 * time setView runs after a refresh it shows either the list or the empty state. LoadingStarted
 * and LoadingFinished events reach this subclass through the EventBus registration made in the
 * base class and toggle that second overlay.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.messaging.event.LoadingFinished;
import com.sydato.android.messaging.event.LoadingStarted;
import com.sydato.android.persistence.SessionState;
import com.calroto.sdk.LayerClient;

public class ConversationListScreenWithEmptyStateView extends ConversationListScreenView {

    private ConversationListEmptyStateView emptyStateView;

    /**
     * Separate from the base class's overlay: it is looked up by a different id and driven only by
     * LoadingStarted and LoadingFinished.
     */
    private View loadingOverlay;

    public ConversationListScreenWithEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onEventMainThread(LoadingStarted event) {
        toggleLoadingOverlay(VISIBLE);
    }

    public void onEventMainThread(LoadingFinished event){
        toggleLoadingOverlay(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The cast requires the layout's emptyStateView to be a ConversationListEmptyStateView; it
        // is initialised once, here.
        emptyStateView = (ConversationListEmptyStateView) findViewById(R.id.emptyStateView);
        emptyStateView.initialize();

        loadingOverlay = findViewById(R.id.loadingOverlayMessagingView);
    }

    /**
     * Unlike the base version, a logged-out user and an unauthenticated client both get the empty
     * state, and the adapter's onFinishedSettingAllItems is never called.
     */
    @Override
    protected void setView(final LayerClient layerClient) {
        SessionState sessionState = SessionState.getInstance(getContext());
        if (!sessionState.isUserLoggedIn()) {
            showEmptyStateView();
        } else {
            if (!layerClient.isAuthenticated()) {
                showEmptyStateView();
            } else {
                // Empty when there are no conversations or the only item is of view type 1
                final boolean showEmptyState =
                        conversationsAdapter.getConversationsSize() <= 0 ||
                                conversationsAdapter.getItemCount() == 1 &&
                                        conversationsAdapter.getItemViewType(0) == 1;

                // Cleanup runs after showEmptyState is computed, so the choice uses the adapter's
                // counts from before cleanup. Example: itemCount 1 with item 0 of view type 1
                // gives the empty state even when conversationsSize is positive.
                conversationsManager.workaroundCleanupConversationsYourselfOnlyParticipant(layerClient.getConversations());

                if (showEmptyState){
                    showEmptyStateView();
                } else {
                    showConversationListView();
                }
            }
        }

    }

    private void showConversationListView() {
        conversationsView.setVisibility(VISIBLE);
        emptyStateView.hideEmptyStateView();

    }

    private void showEmptyStateView() {
        conversationsView.setVisibility(GONE);
        emptyStateView.showEmptyStateView();

    }

    /**
     * A null overlay, when the layout lacks that id, makes both loading events no-ops.
     */
    private void toggleLoadingOverlay(int visibility) {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(visibility);
        }
    }

}
