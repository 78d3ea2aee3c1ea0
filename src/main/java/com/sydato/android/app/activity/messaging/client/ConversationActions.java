/*
 * Builds the labels of a conversation's action menu and runs the action chosen by position.
 * getActions should run before performAction, because it sets userId, the id that the block toggle
 * uses, from the conversation's participants. The menu order delete, mark read, then block or
 * unblock matches the ACTION_ constants.
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.sydato.android.R;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationActions {

    /**
     * Positions in the list built by getActions; reordering the labels there needs the same change
     * here.
     */
    private static final int ACTION_DELETE = 0;
    private static final int ACTION_MARK_READ = 1;
    private static final int ACTION_TOGGLE_BLOCK = 2;

    private final LayerClient layerClient;
    private final Conversation conversation;
    private final Context context;
    private MessagesManager messagesManager;
    private BlockingPolicy blockingPolicy;

    /**
     * Replaced by a new list on every getActions call.
     */
    private List<String> actions = Collections.emptyList();
    /**
     * Set by getActions to the other participant's id; read by the block toggle in performAction.
     */
    private String userId = "";

    public ConversationActions(Context context, Conversation conversation, LayerClient client) {
        this.context = context;
        this.conversation = conversation;
        this.layerClient = client;

        messagesManager = new MessagesManager(context, client);
        blockingPolicy = new BlockingPolicy(client);
    }

    public void performAction(int position) {
        if (position == ACTION_DELETE) {
            conversation.delete(LayerClient.DeletionMode.ALL_PARTICIPANTS);
        } else if (position == ACTION_MARK_READ) {
            messagesManager.markAllMessagesAsRead(conversation);
        } else if (position == ACTION_TOGGLE_BLOCK) {
            blockingPolicy.toggleBlock(userId);
        }
    }

    public List<String> getActions() {
        actions = new ArrayList<String>();
        actions.add(context.getString(R.string.DELETE));
        actions.add(context.getString(R.string.MARK_READ));

        // Keeps the last participant other than the authenticated user, which in a one-to-one
        // conversation is the only other party. With no other participant, userId keeps its
        // previous value.
        for (String participant : getParticipants()) {
            this.userId = participant;
        }

        if (blockingPolicy.isBlocked(userId)) {
            actions.add(context.getString(R.string.UNBLOCK));
        } else {
            actions.add(context.getString(R.string.BLOCK));
        }

        return actions;
    }

    /**
     * Participant ids without the authenticated user's id; empty for a null conversation.
     */
    private List<String> getParticipants() {
        List<String> participants;
        if (conversation != null) {
            participants = new ArrayList<>(conversation.getParticipants());
            participants.remove(layerClient.getAuthenticatedUserId());
        } else {
            participants = Collections.<String>emptyList();
        }
        return participants;
    }
}
