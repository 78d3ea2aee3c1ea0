/*
 * Shows the signed-in user's conversations in a RecyclerView driven by a ConversationsAdapter, and
 * reloads the list when the LayerClient authenticates, deauthenticates, fails to authenticate,
 * reports a change event, or when the host activity resumes. The constructor registers this view
 * with the activity observable and with the LayerClient taken from the adapter.
 * onDetachedFromWindow removes those registrations and onAttachedToWindow restores them, with
 * listenersRegistered preventing a second registration on the first attach. Each refresh shows the
 * loading overlay, asks the adapter to load all conversations, then lets setView act on the
 * session state; a MessagesLoaded event on the EventBus hides the overlay again. A tap opens a
 * chat room and a long press opens an actions dialog.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.messaging.client.ConversationsManager;
import com.sydato.android.app.activity.messaging.client.EmptyLayerAuthenticationListener;
import com.sydato.android.app.activity.messaging.client.EmptyLayerSyncListener;
import com.sydato.android.app.activity.user_profile.ConversationsAdapter;
import com.sydato.android.messaging.event.MessagesLoaded;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.listeners.LayerSyncListener;
import com.calroto.sdk.messaging.Conversation;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ConversationListScreenView extends FrameLayout implements ConversationsAdapter.ConversationClickListener, ConversationsAdapter.ConversationLongClickListener, LayerChangeEventListener {
    protected ConversationsAdapter conversationsAdapter;
    protected RecyclerView conversationsView;
    protected ObservableActivity activity;
    /**
     * Overwritten in the constructor from GlobalsUtil.GUIDE_ID and passed to ChatRoomActivity on
     * each tap, so a later change to the global is not picked up by this view.
     */
    protected long guideId = 0;
    /**
     * Null until onFinishInflate runs, and also null when the layout has no view with that id,
     * which is why every use checks for null.
     */
    private View mLoadingOverlay;

    protected ConversationsManager conversationsManager;

    /**
     * All three authentication outcomes reload the list, so the view follows a login, a logout and
     * a failed login alike.
     */
    private EmptyLayerAuthenticationListener layerAuthenticationListener = new EmptyLayerAuthenticationListener() {
        @Override
        public void onAuthenticated(LayerClient layerClient, String s) {
            refresh();
        }

        @Override
        public void onDeauthenticated(LayerClient layerClient) {
            refresh();
        }

        @Override
        public void onAuthenticationError(LayerClient layerClient, LayerException e) {
            refresh();
        }
    };

    /**
     * Registered and unregistered together with the other listeners; both callbacks have empty
     * bodies, so a finished or failed sync triggers no refresh by itself.
     */
    private final LayerSyncListener layerSyncListener = new EmptyLayerSyncListener() {
        @Override
        public void onAfterSync(LayerClient layerClient) {
        }

        @Override
        public void onSyncError(LayerClient layerClient, List<LayerException> list) {
        }
    };


    private LayerClient layerClient;

    /**
     * True from construction until detach, so the first onAttachedToWindow skips registering the
     * listeners the constructor already registered.
     */
    private boolean listenersRegistered;

    public ConversationListScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view requires its Context to be an ObservableActivity; any other host makes this
        // cast throw ClassCastException.
        this.activity = (ObservableActivity) context;
        activity.activityObservable.register(activityObserver);

        conversationsAdapter = new ConversationsAdapter(getContext());

        // The client is taken from the adapter so both work with the same instance;
        // onEventMainThread later replaces it with the client that raised a change event.
        layerClient = conversationsAdapter.getLayerClient();
        layerClient.registerEventListener(this);
        layerClient.registerAuthenticationListener(layerAuthenticationListener);
        layerClient.registerSyncListener(layerSyncListener);
        listenersRegistered = true;

        conversationsManager = conversationsAdapter.getConversationsManager();

        this.guideId = GlobalsUtil.GUIDE_ID;
    }

    @Override
    public void onEventMainThread(LayerChangeEvent layerChangeEvent) {
        // Later unregister calls and setView use whichever client sent the most recent change
        // event.
        layerClient = layerChangeEvent.getClient();

        // The adapter handles the change first, so the refresh below works on the updated data.
        conversationsAdapter.onEventMainThread(layerChangeEvent);

        refresh();
    }

    /**
     * Delivered only while the EventBus registration made in onAttachedToWindow is active; this is
     * the step that clears the overlay refresh turned on.
     */
    public void onEventMainThread(MessagesLoaded event) {
        setVisibility(VISIBLE);

        if (mLoadingOverlay != null) {
            mLoadingOverlay.setVisibility(GONE);
        }
    }

    public RecyclerView getConversationsView() {
        return conversationsView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLoadingOverlay = findViewById(R.id.loadingOverlayConversationListScreenView);

        conversationsView = (RecyclerView) findViewById(R.id.conversation_list);
        // The adapter was created in the constructor, so it exists here; it gets the RecyclerView
        // before the click listeners, layout manager and adapter binding are set.
        conversationsAdapter.init(conversationsView);

        conversationsAdapter.setmClickListener(this);
        conversationsAdapter.setmLongClickListener(this);

        conversationsView.setHasFixedSize(false);

        conversationsView.setLayoutManager(new LinearLayoutManager(getContext()));
        conversationsView.setAdapter(conversationsAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus registration lasts only between attach and detach, so events posted while
        // detached are not delivered to this view.
        EventBus.getDefault().register(this);
        if (!listenersRegistered) {
            activity.activityObservable.register(activityObserver);
            layerClient.registerEventListener(this);
            layerClient.registerAuthenticationListener(layerAuthenticationListener);
            layerClient.registerSyncListener(layerSyncListener);
            listenersRegistered = true;
        }
        // Runs on every attach, including the first, so the list loads as soon as the view is
        // shown.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Every registration made in the constructor or onAttachedToWindow is undone here, so no
        // callbacks reach a view that is off screen.
        EventBus.getDefault().unregister(this);

        activity.activityObservable.unregister(activityObserver);

        layerClient.unregisterSyncListener(layerSyncListener);
        layerClient.unregisterAuthenticationListener(layerAuthenticationListener);
        layerClient.unregisterEventListener(this);
        listenersRegistered = false;

    }

    @Override
    public void onItemClick(Conversation conversation) {
        // A null conversation is ignored instead of starting a chat room.
        if (conversation != null) {
            ChatRoomActivity.start(getContext(), conversation.getId(), guideId);
        }
    }

    @Override
    public void onItemLongClick(Conversation conversation) {
        showActionsDialog(conversation);
    }

    /**
     * Field initialisers run before the constructor body whatever their position in the source, so
     * the register call in the constructor receives this non-null observer.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public void onResume() {
            super.onResume();
            refresh();
        }
    };

    /**
     * The overlay goes up before loading and stays until a MessagesLoaded event hides it; setView
     * runs right after the load is requested, using the current layerClient field.
     */
    private void refresh() {
        if (mLoadingOverlay != null) {
            mLoadingOverlay.setVisibility(VISIBLE);
        }

        conversationsAdapter.getAndShowAllConversations();

        setView(layerClient);
    }

    /**
     * For a logged-in user: when the client is not authenticated the adapter is told all items are
     * set; when it is, every conversation from the client goes to
     * workaroundCleanupConversationsYourselfOnlyParticipant. A logged-out user gets no action
     * here.
     */
    protected void setView(LayerClient layerClient) {
        SessionState sessionState = SessionState.getInstance(getContext());
        if (sessionState.isUserLoggedIn()) {
            if (!layerClient.isAuthenticated()) {
                conversationsAdapter.onFinishedSettingAllItems();
            } else {
                conversationsManager.workaroundCleanupConversationsYourselfOnlyParticipant(
                        layerClient.getConversations()
                );
            }
        }
    }

    /**
     * Uses the activity's platform fragment manager, with the tag ConversationActions.
     */
    private void showActionsDialog(Conversation conversation) {
        ConversationActionsDialogFragment.create(conversation)
                .show(activity.getFragmentManager(), "ConversationActions");
    }

}
