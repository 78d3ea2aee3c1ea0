/*
 * Looks up, creates and deletes chat conversations through the client's query API.
 * getConversationFrom with a participant map finds the newest conversation with exactly those
 * participant ids, or creates one with formatted metadata for the participants and the current
 * user. getConversationFrom with a URI only looks a conversation up. Both pass their result
 * through deleteInvalidConversations, which uses the current user read once in the constructor,
 * whereas createConversation reads the current user again each time.
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.CurrentUser;
import com.sydato.android.model.PublicUser;
import com.sydato.android.persistence.CurrentUserState;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.SortDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.calroto.sdk.LayerClient.DeletionMode.ALL_PARTICIPANTS;
import static com.calroto.sdk.query.Predicate.Operator.EQUAL_TO;
import static com.calroto.sdk.query.SortDescriptor.Order.DESCENDING;

public class ConversationsManager {

    final Context context;
    final LayerClient layerClient;

    /**
     * Taken at construction; later sign-ins or sign-outs do not change what the validity check
     * sees.
     */
    CurrentUser currentUser;

    public ConversationsManager(final Context context, final LayerClient layerClient) {
        this.context = context;
        this.layerClient = layerClient;

        this.currentUser = CurrentUserState.getInstance(context).getData();
    }

    /**
     * Returns null for an empty map. Example: a map keyed by one other user's id queries for
     * conversations whose participants equal that one-element list. The newest by creation time is
     * taken, and a new conversation is created when none is found.
     */
    public Conversation getConversationFrom(final Map<String, PublicUser> participants) {
        Conversation conversation = null;

        if (!participants.isEmpty()) {

            ArrayList<String> participantsIds = new ArrayList<>(participants.keySet());

            Query<Conversation> query = Query.builder(Conversation.class)
                                             .predicate(new Predicate(Conversation.Property.PARTICIPANTS,
                                                                      EQUAL_TO,
                                                                      participantsIds))
                                             .limit(1)
                                             .sortDescriptor(new SortDescriptor(Conversation.Property.CREATED_AT,
                                                                                DESCENDING))
                                             .build();
            List<Conversation> conversations = layerClient.executeQuery(query, Query.ResultType.OBJECTS);
            if (conversations != null && !conversations.isEmpty()) {
                conversation = conversations.get(0);
            } else {
                conversation = createConversation(participants);
            }

            // Runs on found and newly created conversations alike; when it deletes one, a
            // replacement is created and returned without being checked again.
            if (deleteInvalidConversations(conversation)) {
                // deleting invalid/wrong conversation that was returned by layer client
                //  creating and returning new conversation
                conversation = createConversation(participants);
            }
        }

        return conversation;
    }

    /**
     * Lookup only: returns null when no conversation has this id or when the one found is deleted
     * as invalid, and never creates a conversation.
     */
    public Conversation getConversationFrom(final Uri conversationUri) {
        Conversation conversation = null;
        Query<Conversation> query = Query.builder(Conversation.class)
                                         .predicate(new Predicate(Conversation.Property.ID, EQUAL_TO, conversationUri))
                                         .limit(1)
                                         .sortDescriptor(new SortDescriptor(Conversation.Property.CREATED_AT,
                                                                            DESCENDING))
                                         .build();
        List<Conversation> conversations = layerClient.executeQuery(query, Query.ResultType.OBJECTS);
        if (conversations != null && !conversations.isEmpty()) {
            conversation = conversations.get(0);
        }

        if (conversation != null && deleteInvalidConversations(conversation)) {
            conversation = null;
        }

        return conversation;
    }

    /**
     * Most recent incoming message first; a null query result becomes an empty list, so callers
     * can iterate without a null check.
     */
    public List<Conversation> getAllConversations() {
        Query<Conversation> query;
        query = Query.builder(Conversation.class)
                     .sortDescriptor(new SortDescriptor(Conversation.Property.LAST_MESSAGE_RECEIVED_AT, DESCENDING))
                     .build();

        List<Conversation> conversations = layerClient.executeQuery(query, Query.ResultType.OBJECTS);

        return (conversations == null) ? new ArrayList() : conversations;
    }

    /**
     * Compares participant ids while ignoring the authenticated user and the order. Example: [me,
     * b, a] and [a, me, b] both reduce to [a, b] and match.
     */
    public boolean sameParticipants(Conversation conversationA, Conversation conversationB) {
        List<String> participantsA = new ArrayList<>(conversationA.getParticipants());
        participantsA.remove(layerClient.getAuthenticatedUserId());

        List<String> participantsB = new ArrayList<>(conversationB.getParticipants());
        participantsB.remove(layerClient.getAuthenticatedUserId());

        Collections.sort(participantsA);
        Collections.sort(participantsB);

        return participantsA.equals(participantsB);
    }

    /**
     * Takes the last id left after removing the authenticated user and resolves it through the
     * provider. Returns null if the provider's result is not a ConversationParticipant.
     */
    public ConversationParticipant getParticipant(Conversation conversation, ParticipantProvider participantProvider) {
        List<String> participants = new ArrayList<>(conversation.getParticipants());
        participants.remove(layerClient.getAuthenticatedUserId());

        String participantId = "";

        for (String participant : participants) {
            participantId = participant;
        }

        try {
            return (ConversationParticipant) participantProvider.getParticipant(participantId);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes conversations in which the current user is the only participant.
     *
     * @param conversations
     */
    public void workaroundCleanupConversationsYourselfOnlyParticipant(List<Conversation> conversations) {
        // Skipped when not authenticated, because the filtering below relies on the authenticated
        // user's id.
        if (layerClient.isAuthenticated()) {
            for (Conversation c : conversations) {
                List<String> participants = new ArrayList<>(c.getParticipants());
                participants.remove(layerClient.getAuthenticatedUserId());

                if (participants.isEmpty()) {
                    c.delete(ALL_PARTICIPANTS);
                }
            }
        }
    }

    /**
     * Creates the conversation with the map's ids, then stores the participants' formatted
     * metadata followed by the current user's. The current user's part is skipped when no user is
     * stored.
     */
    private Conversation createConversation(final Map<String, PublicUser> participants) {
        ArrayList<String> participantsIds = new ArrayList<>(participants.keySet());
        Conversation conversation = layerClient.newConversation(participantsIds);

        // make sure conversations have the metadata
        MetadataMediator metadataMediator = new MetadataMediator(context);
        Map<String, Object> metadata = metadataMediator.getFormattedParticipantData(participants);
        metadataMediator.storeParticipantData(conversation, metadata);

        // add current user participant data
        CurrentUser currentUser = CurrentUserState.getInstance(context).getData();
        if (currentUser != null) {
            metadataMediator.storeParticipantData(conversation, metadataMediator.getFormattedCurrentUserData(currentUser));
        }
        return conversation;
    }

    /**
     * logic to detect and delete invalid conversations:
     * a conversation is deleted when it has more than 2 participants, or when the current user
     * has a legacy id and the participants contain the current user's id
     *
     * @param conversation
     * @return true if the conversation was deleted, otherwise false
     */
    private boolean deleteInvalidConversations(Conversation conversation) {

        // Example: participants [a, b, c] are deleted by size alone. For a current user whose
        // legacy id is set, [a, currentUser id] is deleted as well. A null currentUser leaves only
        // the size rule.
        if (conversation.getParticipants().size() > 2 || currentUser != null && !TextUtils.isEmpty(currentUser.getIdLegacy()) && conversation.getParticipants().contains(currentUser.getId())) {
            conversation.delete(ALL_PARTICIPANTS);
            return true;
        }

        return false;
    }

}
