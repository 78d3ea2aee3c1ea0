package com.calroto.sdk;

import android.content.Context;

import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.listeners.LayerConnectionListener;
import com.calroto.sdk.listeners.LayerSyncListener;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.policy.Policy;
import com.calroto.sdk.query.Query;

import java.util.List;
import java.util.Set;

/**
 * The messaging client: connects to the messaging server, authenticates a user with an identity
 * token, and keeps that user's conversations and messages in sync. The server's URL is read from
 * the system property {@link #SERVER_URL_PROPERTY}.
 */
public abstract class LayerClient {
    public static final String SERVER_URL_PROPERTY = "calroto.server.url";

    public enum DeletionMode {
        /**
         * Deleted on the server, so for every participant.
         */
        ALL_PARTICIPANTS
    }

    /**
     * @param appId The app's UUID
     * @param gcmSenderId The sender id push registrations are made for, or null for none
     */
    public static LayerClient newInstance(Context context, String appId, String gcmSenderId) {
        // Every client made here is a LayerClientImpl.
        return new LayerClientImpl(context, appId, gcmSenderId);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    /**
     * Starts authentication; without a valid session the listeners get a challenge.
     */
    public abstract void authenticate();

    /**
     * Answers the challenge that authentication listeners get after authenticate.
     */
    public abstract void answerAuthenticationChallenge(String identityToken);

    public abstract void deauthenticate();

    public abstract boolean isAuthenticated();

    public abstract String getAuthenticatedUserId();

    public abstract void registerConnectionListener(LayerConnectionListener listener);

    public abstract void registerAuthenticationListener(LayerAuthenticationListener listener);

    public abstract void unregisterAuthenticationListener(LayerAuthenticationListener listener);

    public abstract void registerSyncListener(LayerSyncListener listener);

    public abstract void unregisterSyncListener(LayerSyncListener listener);

    public abstract void registerEventListener(LayerChangeEventListener listener);

    public abstract void unregisterEventListener(LayerChangeEventListener listener);

    public abstract void registerTypingIndicator(LayerTypingIndicatorListener listener);

    public abstract void unregisterTypingIndicator(LayerTypingIndicatorListener listener);

    /**
     * Makes a conversation of the authenticated user and the given participants.
     */
    public abstract Conversation newConversation(List<String> participants);

    public abstract Message newMessage(MessagePart... parts);

    /**
     * AtlasMessagesList shows only text/plain, location/coordinate and image parts; a message with
     * any other part is left out of that list.
     */
    public abstract MessagePart newMessagePart(String mimeType, byte[] data);

    /**
     * @return The conversations not deleted, latest message first
     */
    public abstract List<Conversation> getConversations();

    /**
     * @return The conversation's messages not deleted, oldest first
     */
    public abstract List<Message> getMessages(Conversation conversation);

    public abstract <T> List<T> executeQuery(Query<T> query, Query.ResultType resultType);

    public abstract boolean addPolicy(Policy policy);

    public abstract boolean removePolicy(Policy policy);

    public abstract Set<Policy> getPolicies();
}
