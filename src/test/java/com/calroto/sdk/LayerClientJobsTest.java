/*
 * Runs one messaging server for the whole class and signs each test's users in through separate
 * LayerClient instances pointed at it by a system property. Each test uses fresh user ids (alice1,
 * bob2 and so on), which keeps the conversation it waits for apart from those of other tests.
 * await is the only way the tests wait: it drains work queued on the main looper, then polls a
 * condition. The tests cover the authentication challenge, text exchange with read receipts,
 * typing indicators, a block policy and a large binary part.
 */
package com.calroto.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.policy.Policy;

import apiserver.IdentityTokens;
import messagingserver.MessagingServer;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messaging jobs, each through LayerClient as the app uses it: clients of different users
 * talking through the messaging server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerClientJobsTest {
    /**
     * Shared by every test; started once before any of them and stopped after all of them.
     */
    private static MessagingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, and getUrl then carries the port it chose.
        server = MessagingServer.start(0);
        // The property is set here, before any test calls LayerClient.newInstance.
        System.setProperty(LayerClient.SERVER_URL_PROPERTY, server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls every 20 ms for up to 20 seconds of wall-clock time. Each round first idles the main
     * looper, so work posted there runs before the check; a condition that throws ends the test
     * with that exception.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        fail("Timed out");
    }

    /**
     * A connected client that answers the server's challenge with a token for the given user, or
     * for the given nonce when one is set. Each user's client is on a device of its own: its files
     * folder, where large parts are kept, is the user's own, so a part reaches another user only
     * through the server.
     */
    private static LayerClient connect(final String userId, final String fixedNonce, final List<LayerException> errors) {
        // Only getFilesDir is changed: for user "bob1" it returns device-bob1 under the
        // application's files folder, and every other call goes to the shared application.
        Context device = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return new File(getBaseContext().getFilesDir(), "device-" + userId);
            }
        };
        // Every client gets a new random UUID string here, so no two clients share one.
        LayerClient client = LayerClient.newInstance(device, UUID.randomUUID().toString(), null);
        client.registerAuthenticationListener(new LayerAuthenticationListener() {
            @Override
            public void onAuthenticated(LayerClient client, String id) {
            }

            @Override
            public void onDeauthenticated(LayerClient client) {
            }

            @Override
            public void onAuthenticationChallenge(LayerClient client, String nonce) {
                // With fixedNonce null, the token carries the nonce the server sent and sign-in
                // goes ahead; with it set, the token is bound to a different nonce, which
                // tokenForAnotherNonceIsRefused relies on.
                client.answerAuthenticationChallenge(IdentityTokens.issue(userId, fixedNonce != null ? fixedNonce : nonce));
            }

            @Override
            public void onAuthenticationError(LayerClient client, LayerException e) {
                // Errors go into the caller's list, which await reads from the test thread, so
                // callers pass a CopyOnWriteArrayList.
                errors.add(e);
            }
        });
        // The listener is registered before connect and authenticate, so the challenge that
        // authenticate leads to finds it in place.
        client.connect();
        client.authenticate();
        return client;
    }

    /**
     * Fails with a timeout if the user is not authenticated within 20 seconds, then checks that
     * the client reports the same user id it signed in as.
     */
    private static LayerClient signIn(String userId) throws Exception {
        final LayerClient client = connect(userId, null, new CopyOnWriteArrayList<LayerException>());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return client.isAuthenticated();
            }
        });
        assertEquals(userId, client.getAuthenticatedUserId());
        return client;
    }

    private static Message text(LayerClient client, String text) {
        // A single text/plain part holding the string's bytes in the platform default charset; the
        // strings used here are all ASCII.
        return client.newMessage(client.newMessagePart("text/plain", text.getBytes()));
    }

    /**
     * The other user's client shows the conversation once it has at least that many messages.
     */
    private static Conversation awaitConversation(final LayerClient client, final int messages) throws Exception {
        // Requires exactly one conversation, so it keeps waiting if the client ever shows more
        // than one.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return client.getConversations().size() == 1 && client.getMessages(client.getConversations().get(0)).size() >= messages;
            }
        });
        return client.getConversations().get(0);
    }

    @Test
    public void tokenForAnotherNonceIsRefused() throws Exception {
        final List<LayerException> errors = new CopyOnWriteArrayList<>();
        // The token is bound to a nonce the server never handed out, so the server must reject the
        // answer.
        final LayerClient client = connect("mallory", "a-nonce-the-server-never-issued", errors);
        // Waits for the first authentication error instead of a success, then checks that the
        // client stayed unauthenticated.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !errors.isEmpty();
            }
        });
        assertFalse(client.isAuthenticated());
    }

    @Test
    public void twoUsersExchangeMessagesAndReadReceipts() throws Exception {
        LayerClient alice = signIn("alice1");
        LayerClient bob = signIn("bob1");
        final List<LayerChange> bobChanges = new CopyOnWriteArrayList<>();
        // Bob's change events are collected from before alice's conversation exists, so its
        // arrival is among them.
        bob.registerEventListener(new LayerChangeEventListener() {
            @Override
            public void onEventMainThread(LayerChangeEvent event) {
                bobChanges.addAll(event.getChanges());
            }
        });

        final Conversation atAlice = alice.newConversation(Collections.singletonList("bob1"));
        atAlice.send(text(alice, "hi bob"));
        // Alice's conversation reaches bob only through the server, because awaitConversation
        // polls bob's own client.
        Conversation atBob = awaitConversation(bob, 1);

        assertEquals(atAlice.getId(), atBob.getId());
        // The participants include alice1, the creator, although she listed only bob1.
        assertEquals(new HashSet<>(Arrays.asList("alice1", "bob1")), new HashSet<>(atBob.getParticipants()));
        final Message received = bob.getMessages(atBob).get(0);
        assertEquals("alice1", received.getSender().getUserId());
        assertEquals("hi bob", new String(received.getMessageParts().get(0).getData()));
        assertNotNull(received.getSentAt());
        // Exactly one unread message before bob reads anything.
        assertEquals(1, atBob.getTotalUnreadMessageCount());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !bobChanges.isEmpty();
            }
        });
        // The first change bob records is an insert whose object is the conversation itself.
        assertEquals(LayerChange.Type.INSERT, bobChanges.get(0).getChangeType());
        assertEquals(atBob, bobChanges.get(0).getObject());

        // markAsRead clears bob's unread count straight away; the assertion below does not wait.
        received.markAsRead();
        assertEquals(0, atBob.getTotalUnreadMessageCount());
        atBob.send(text(bob, "hi alice"));
        // Alice waits until both bob's reply and the READ status of her first message for bob1
        // have come back through the server.
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<Message> messages = alice.getMessages(atAlice);
                return messages.size() == 2 && messages.get(0).getRecipientStatus("bob1") == Message.RecipientStatus.READ;
            }
        });
        assertEquals("hi alice", new String(alice.getMessages(atAlice).get(1).getMessageParts().get(0).getData()));
        // On alice's side the last message is the reply, the second entry in her list.
        assertEquals(atAlice.getLastMessage(), alice.getMessages(atAlice).get(1));
    }

    @Test
    public void typingIndicatorReachesTheOtherParticipant() throws Exception {
        LayerClient alice = signIn("alice2");
        LayerClient bob = signIn("bob2");
        Conversation atAlice = alice.newConversation(Collections.singletonList("bob2"));
        atAlice.send(text(alice, "hello"));
        final Conversation atBob = awaitConversation(bob, 1);
        final List<String> seen = new CopyOnWriteArrayList<>();
        // The listener tags an indicator from any conversation other than atBob with "other ", so
        // such an indicator would fail the equality below.
        bob.registerTypingIndicator(new LayerTypingIndicatorListener() {
            @Override
            public void onTypingIndicator(LayerClient client, Conversation conversation, String userId, TypingIndicator indicator) {
                seen.add((conversation.equals(atBob) ? "" : "other ") + userId + " " + indicator);
            }
        });

        atAlice.send(LayerTypingIndicatorListener.TypingIndicator.STARTED);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !seen.isEmpty();
            }
        });
        // Exactly one entry, carrying the sender's id, alice2, and the STARTED value she sent.
        assertEquals(Collections.singletonList("alice2 STARTED"), seen);
    }

    @Test
    public void blockPolicyHidesTheBlockedUsersMessagesUntilRemoved() throws Exception {
        final LayerClient alice = signIn("alice3");
        final LayerClient bob = signIn("bob3");
        final Conversation atAlice = alice.newConversation(Collections.singletonList("bob3"));
        atAlice.send(text(alice, "before"));
        final Conversation atBob = awaitConversation(bob, 1);
        // A block policy on messages whose sender is alice3.
        final Policy block = Policy.builder(Policy.PolicyType.BLOCK).sentByUserId("alice3").build();

        // addPolicy and getPolicies show the policy locally at once; the server's block list is
        // awaited separately before alice sends again.
        assertTrue(bob.addPolicy(block));
        assertTrue(bob.getPolicies().contains(block));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.getBlockedUsers("bob3").contains("alice3");
            }
        });
        final Message blocked = text(alice, "while blocked");
        atAlice.send(blocked);
        // Waiting until alice's message has a sent time confirms the server took it, so its
        // absence on bob's side below is not a matter of timing.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return blocked.getSentAt() != null;
            }
        });
        // Bob's own message is placed by a sync that also fetched alice's earlier one
        final Message own = text(bob, "bob here");
        atBob.send(own);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return own.getSentAt() != null;
            }
        });
        // Bob's list holds his own reply after "before", and "while blocked" is not in it.
        assertEquals(Arrays.asList("before", "bob here"), texts(bob.getMessages(atBob)));

        // After removal, the test waits until the server's block list for bob3 is empty before
        // alice sends again.
        assertTrue(bob.removePolicy(block));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.getBlockedUsers("bob3").isEmpty();
            }
        });
        atAlice.send(text(alice, "after"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(bob.getMessages(atBob)).contains("after");
            }
        });
        // "after" arrives, but the message sent during the block stays absent from bob's list even
        // once the policy is gone.
        assertFalse(texts(bob.getMessages(atBob)).contains("while blocked"));
    }

    /**
     * Reads the first part of each message as text in the platform charset.
     */
    private static List<String> texts(List<Message> messages) {
        List<String> texts = new CopyOnWriteArrayList<>();
        for (Message message : messages) {
            texts.add(new String(message.getMessageParts().get(0).getData()));
        }
        return texts;
    }

    @Test
    public void largePartIsUploadedInChunksAndDownloaded() throws Exception {
        LayerClient alice = signIn("alice4");
        LayerClient bob = signIn("bob4");
        byte[] image = new byte[10000];
        // The fixed seed makes every run send the same 10000 bytes.
        new Random(4).nextBytes(image);
        Conversation atAlice = alice.newConversation(Collections.singletonList("bob4"));
        atAlice.send(alice.newMessage(alice.newMessagePart("image/png", image)));

        Conversation atBob = awaitConversation(bob, 1);
        Message received = bob.getMessages(atBob).get(0);
        assertEquals("image/png", received.getMessageParts().get(0).getMimeType());
        // The bytes must match exactly after passing through the server into bob's own device
        // folder.
        assertArrayEquals(image, received.getMessageParts().get(0).getData());
    }
}
