package com.sydato.android.app.activity.messaging;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.messaging.Conversation;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.messaging.client.ConversationParticipant;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.messaging.client.MetadataMediator;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.PublicUser;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import apiserver.ApiData;
import apiserver.IdentityTokens;
import apiserver.ApiServer;
import messagingserver.MessagingServer;

import org.robolectric.RuntimeEnvironment;

/**
 * The messaging tests' part: a messaging stand-in of their own for each test, the app signed in as
 * a new user with the client authenticated through the app, and other users' clients that talk to
 * the user as another user's app would.
 */
public final class Messaging {

    /**
     * One test's server, and the URL property as it was before start. Every start must be paired
     * with an end.
     */
    private static MessagingServer server;
    private static String hostUrl;

    private Messaging() {
    }

    /**
     * Starts the stand-ins, with a new messaging stand-in and a new app client, and the app signed
     * out.
     */
    public static void start() throws Exception {
        Servers.start();
        // Kept so that end can put the property back for the tests that come after.
        hostUrl = System.getProperty(LayerClient.SERVER_URL_PROPERTY);
        server = MessagingServer.start(0);
        // New clients find this test's server through this system property.
        System.setProperty(LayerClient.SERVER_URL_PROPERTY, server.getUrl());
        // Clearing the manager's static instance makes the app build a new client that picks up
        // the new URL. Otherwise it would reuse an earlier test's client.
        setManager(null);
        // Both stores are cleared so the app starts signed out with no earlier user's data.
        SessionState.getInstance(RuntimeEnvironment.getApplication()).clearData();
        CurrentUserState.getInstance(RuntimeEnvironment.getApplication()).clearData();
        CurrentUserAttendingEvents.getInstance().clearData();
    }

    static MessagingServer server() {
        return server;
    }

    /**
     * Downloads the API stand-in's first guide, opens it, with the app's user checked in and Ben
     * (API user 2) among its attendees, the list of whom the app has yet to fetch.
     */
    static Guide openGuide() throws Exception {
        ApiData.Guide apiGuide = GuideTests.start();
        GuideTests.download(apiGuide);
        Guide guide = GuideSet.get().getDownloadedWithId(apiGuide.id);
        // The app's screens read the current guide from these globals.
        GlobalsUtil.GUIDE = guide;
        GlobalsUtil.GUIDE_ID = apiGuide.id;
        // The app's user counts as checked in to this guide.
        CurrentUserAttendingEvents.getInstance().setData(new HashSet<>(Collections.singleton((long) apiGuide.id)));
        // Index 1 is the user that ben() names.
        ApiServer.data().attendees.attend(apiGuide.id, ApiServer.data().users.get(1), true);
        // A fetch of an earlier test may have been cut off before it cleared the flag
        RefreshAttendees.executing = false;
        return guide;
    }

    /**
     * Creates an account through the home screen's sign-up, as a new user does, and waits for
     * the user's messaging client, which knows the user by the legacy id.
     */
    static void signUp() throws Exception {
        Accounts.signUp("Dee", "Okoro", "dee@example.com");
        // Authentication finishes asynchronously after sign-up, so the test waits for it.
        Servers.await(() -> app().isAuthenticated());
    }

    /**
     * The app's user as messaging knows them.
     */
    static String me() {
        return app().getAuthenticatedUserId();
    }

    /**
     * Ben's legacy id, by which his client and the attendee list know him.
     */
    static String ben() {
        return String.valueOf(ApiServer.data().users.get(1).id);
    }

    public static LayerClient app() {
        return LayerClientManager.getInstance(RuntimeEnvironment.getApplication()).getLayerClient();
    }

    /**
     * Signs the user out as the app's settings do (the session goes before the messaging client,
     * which then can't be signed in again), and ends the test's stand-in.
     */
    public static void end() throws Exception {
        Servers.destroyAll();
        GlobalsUtil.GUIDE = null;
        GlobalsUtil.GUIDE_ID = 0;
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
        Servers.await(() -> !app().isAuthenticated());
        // The manager is dropped only once its client has signed out, so the next start builds a
        // new one.
        setManager(null);
        // The server stops only after the sign-out above has gone through it.
        server.stop();
        System.setProperty(LayerClient.SERVER_URL_PROPERTY, hostUrl);
    }

    private static void setManager(LayerClientManager manager) throws Exception {
        // Reaches the private static field "instance" by name; renaming that field breaks every
        // messaging test.
        Field instance = LayerClientManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, manager);
    }

    /**
     * Another user's authenticated client.
     */
    public static LayerClient user(final String userId) throws Exception {
        final LayerClient client = LayerClient.newInstance(RuntimeEnvironment.getApplication(), UUID.randomUUID().toString(), null);
        client.registerAuthenticationListener(new LayerAuthenticationListener() {
            public void onAuthenticated(LayerClient client, String id) {
            }

            public void onDeauthenticated(LayerClient client) {
            }

            // Answers each challenge with an identity token for this user and the given nonce. The
            // other callbacks do nothing.
            public void onAuthenticationChallenge(LayerClient client, String nonce) {
                client.answerAuthenticationChallenge(IdentityTokens.issue(userId, nonce));
            }

            public void onAuthenticationError(LayerClient client, LayerException e) {
            }
        });
        client.connect();
        client.authenticate();
        // Returns only once the client is authenticated.
        Servers.await(client::isAuthenticated);
        return client;
    }

    /**
     * The user's app starts a conversation with the app's user, naming the user in its metadata,
     * and once the app's client has it, says hello.
     */
    public static Conversation hello(LayerClient client, String firstName, String lastName, String text) throws Exception {
        final Conversation conversation = client.newConversation(Collections.singletonList(me()));
        MetadataMediator.UserMetadata user = new MetadataMediator.UserMetadata();
        user.firstName = firstName;
        user.lastName = lastName;
        MetadataMediator metadataMediator = new MetadataMediator(RuntimeEnvironment.getApplication());
        metadataMediator.storeParticipantData(conversation, metadataMediator.getFormattedParticipantData(
                Collections.<String, PublicUser>singletonMap(client.getAuthenticatedUserId(), new ConversationParticipant(client.getAuthenticatedUserId(), user))));
        // Waiting for this key at the app's client means the app knows the sender's name before
        // the first message arrives.
        final String name = "participants." + client.getAuthenticatedUserId() + ".first_name";
        Servers.await(() -> {
            int at = app().getConversations().indexOf(conversation);
            return at >= 0 && app().getConversations().get(at).getMetadata().containsKey(name);
        });
        send(client, conversation, text);
        return conversation;
    }

    static void send(LayerClient client, Conversation conversation, String text) {
        // A text/plain part, encoded with the platform's default charset.
        conversation.send(client.newMessage(client.newMessagePart("text/plain", text.getBytes())));
    }
}
