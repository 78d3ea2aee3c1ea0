/*
 * Runs whole messaging jobs through the app's screens. Before each test the messaging server is
 * started, the first guide is downloaded and opened with Ben among its attendees, and a new user
 * signs up through the app. Other users are clients made with Messaging.user that send and receive
 * like other apps. Messages, metadata and notifications arrive asynchronously, so each outcome is
 * waited for with Servers.await instead of being asserted at once. Activities a screen starts are
 * checked through the intents it records.
 */
package com.sydato.android.app.activity.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;
import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.GuidebookOptionsActivity;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.edit_settings.EditSettingsActivity;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.messaging.client.ParticipantProvider;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.model.GuideParams;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messaging jobs through the app's screens, with a user who signed up through the app and
 * other users' clients talking to the user through the messaging stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // These steps run in this order before every test.
        Messaging.start();
        Messaging.openGuide();
        Messaging.signUp();
    }

    @After
    public void end() throws Exception {
        // Signs the user out and waits for the client to deauthenticate before the server stops,
        // so no session or conversation carries into the next test.
        Messaging.end();
    }

    @Test
    public void conversationListOrSuggestedAttendeesWhenThereIsNone() throws Exception {
        DownloadDetailsActivity details = GuideTests.details("harbor tech");
        details.findViewById(R.id.open).performClick();
        ContainerActivity screen = Servers.next(details, ContainerActivity.class);
        // The Messages row opens the conversation list inside the container screen.
        GuideTests.row(screen.findViewById(R.id.scroll_view), "Messages").performClick();
        Servers.await(() -> screen.findViewById(R.id.suggestedAttendeesList) != null);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.conversation_list);
        final RecyclerView suggestions = (RecyclerView) screen.findViewById(R.id.suggestedAttendeesList);
        // With no conversation yet, the empty state shows and Ben, the only other attendee, is
        // suggested. The wait covers the attendee fetch and the row binding.
        Servers.await(() -> screen.findViewById(R.id.emptyStateView).getVisibility() == View.VISIBLE && suggestions.getChildCount() == 1
                && suggestions.getChildAt(0).findViewById(R.id.name) != null && "Ben Okafor".equals(text(suggestions.getChildAt(0), R.id.name)));
        assertTrue(SessionState.getInstance(context).isUserLoggedIn());
        // Tapping the suggestion starts a chat with Ben.
        suggestions.getChildAt(0).performClick();
        Servers.started(screen, ChatRoomActivity.class);

        // Ben's client opens a conversation and says hello. The list then shows one row, named
        // from the conversation's metadata and showing the last message.
        Messaging.hello(Messaging.user(Messaging.ben()), "Ben", "Okafor", "hi dee");
        Servers.await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1
                && "Ben Okafor".equals(text(list.getChildAt(0), R.id.conversationName))
                && "hi dee".equals(text(list.getChildAt(0), R.id.conversationLastMessage)));
        // The empty state hides once a conversation exists.
        assertEquals(View.GONE, screen.findViewById(R.id.emptyStateView).getVisibility());

        list.getChildAt(0).performClick();
        Intent chat = Servers.started(screen, ChatRoomActivity.class);
        // The chat is started with the conversation's id under "layer-conversation-id".
        assertEquals(Messaging.app().getConversations().get(0).getId(), chat.getParcelableExtra("layer-conversation-id"));
    }

    @Test
    public void chatWithAttendeeFromTheirProfile() throws Exception {
        final LayerClient ben = Messaging.user(Messaging.ben());
        final List<String> typing = new CopyOnWriteArrayList<>();
        // Records each typing event Ben's client receives as the user id followed by the
        // indicator, matched below as strings.
        ben.registerTypingIndicator((client, conversation, userId, indicator) -> typing.add(userId + " " + indicator));
        // Ben as the attendee list holds him: one id, the legacy one
        PublicUser benAttendee = new CurrentUser(Messaging.ben(), Messaging.ben(), "Ben", "Okafor", "male", "", "", "", "", "", "", "", "", "");
        // The profile gets the guide id as extras, and Ben through storeUser, before it is
        // launched.
        Intent profileIntent = new Intent(context, PublicProfileActivity.class);
        new GuideParams((int) GlobalsUtil.GUIDE_ID).setAsExtras(profileIntent);
        PublicProfileActivity.storeUser(benAttendee);
        PublicProfileActivity profile = Servers.launch(PublicProfileActivity.class, profileIntent);
        profile.findViewById(R.id.sendMessageButtonView).performClick();
        final ChatRoomActivity chat = Servers.next(profile, ChatRoomActivity.class);
        // The chat's action bar is titled with Ben's full name.
        assertEquals("Ben Okafor", chat.getActionBar().getTitle().toString());

        // Typing is told to the clients that have the conversation already
        Servers.await(() -> ben.getConversations().size() == 1);
        ((EditText) chat.findViewById(R.id.messageField)).setText("hello ben");
        // Entering text sends STARTED to Ben. Pressing send below later gives FINISHED.
        Servers.await(() -> typing.contains(Messaging.me() + " STARTED"));
        chat.findViewById(R.id.sendButton).performClick();
        // The wait ends once the sent message has reached Ben's client.
        Servers.await(() -> ben.getMessages(ben.getConversations().get(0)).size() == 1);
        Conversation atBen = ben.getConversations().get(0);
        assertEquals("hello ben", new String(ben.getMessages(atBen).get(0).getMessageParts().get(0).getData()));
        assertTrue(typing.contains(Messaging.me() + " FINISHED"));

        // When Ben's client signals typing, the chat shows his first name followed by "is
        // typing…".
        atBen.send(LayerTypingIndicatorListener.TypingIndicator.STARTED);
        final TextView typingIndicator = (TextView) chat.findViewById(R.id.typingIndicator);
        Servers.await(() -> "Ben is typing…".equals(typingIndicator.getText().toString()));
        Messaging.send(ben, atBen, "hi dee");
        final ListView messages = (ListView) chat.findViewById(R.id.atlas_messages_list);
        Servers.await(() -> messages.getAdapter().getCount() == 2);
        // Each row is built through the adapter as the sender's first name followed by the text.
        assertEquals("Ben: hi dee", ((TextView) messages.getAdapter().getView(1, null, messages)).getText().toString());

        // A message of a kind that this app can't show is left out of the chat, and kept.
        atBen.send(ben.newMessage(ben.newMessagePart("application/x-card", "card".getBytes())));
        Messaging.send(ben, atBen, "see you");
        // The card is not shown, so the count goes from 2 to 3, with "see you" at index 2.
        Servers.await(() -> messages.getAdapter().getCount() == 3);
        assertEquals("Ben: see you", ((TextView) messages.getAdapter().getView(2, null, messages)).getText().toString());
        // The client still holds four messages: hello ben, hi dee, the card and see you.
        assertEquals(4, Messaging.app().getMessages(Messaging.app().getConversations().get(0)).size());
    }

    @Test
    public void conversationActionsBlockUnblockAndDelete() throws Exception {
        final LayerClient ben = Messaging.user(Messaging.ben());
        Messaging.hello(ben, "Ben", "Okafor", "hi dee");
        // Ben's conversation exists before the list screen opens, so it shows as the only row.
        MessagingActivity screen = Servers.launch(MessagingActivity.class, new Intent(context, MessagingActivity.class));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.conversation_list);
        Servers.await(() -> list.getChildCount() == 1);

        // Position 2 reads Block. Choosing it adds Ben to the user's blocked list on the server,
        // and the same position then reads Unblock.
        assertEquals("Block", chooseAction(screen, list, 2));
        Servers.await(() -> Messaging.server().getBlockedUsers(Messaging.me()).contains(Messaging.ben()));
        assertEquals("Unblock", chooseAction(screen, list, 2));
        Servers.await(() -> Messaging.server().getBlockedUsers(Messaging.me()).isEmpty());

        // Position 0 deletes the conversation, which also empties Ben's side, and the list hides
        // once it has no rows.
        assertEquals("Delete", chooseAction(screen, list, 0));
        Servers.await(() -> ben.getConversations().isEmpty() && list.getVisibility() == View.GONE);
    }

    /**
     * Opens the actions of the first conversation and taps the one at the position; returns its
     * label.
     */
    private static String chooseAction(MessagingActivity screen, RecyclerView list, int position) throws Exception {
        // A long click shows the dialog fragment tagged ConversationActions through a fragment
        // transaction, so the test waits for it.
        list.getChildAt(0).performLongClick();
        Servers.await(() -> screen.getFragmentManager().findFragmentByTag("ConversationActions") != null);
        DialogFragment fragment = (DialogFragment) screen.getFragmentManager().findFragmentByTag("ConversationActions");
        ListView actions = ((AlertDialog) fragment.getDialog()).getListView();
        String label = actions.getAdapter().getItem(position).toString();
        shadowOf(actions).performItemClick(position);
        // Dismissing and running pending transactions removes the fragment, so the next call's
        // lookup by tag finds only the new dialog.
        fragment.dismiss();
        screen.getFragmentManager().executePendingTransactions();
        return label;
    }

    @Test
    public void incomingMessagesInTheBackgroundStackInOneNotificationThatOpensTheChat() throws Exception {
        // The lines stored by the other tests' messages go, as with a new process
        MessagingNotificationBuilder.clearStoredNotifications();
        LayerClient ben = Messaging.user(Messaging.ben());
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Conversation atBen = Messaging.hello(ben, "Ben", "Okafor", "hi dee");
        // New messages update the notification with id 8 rather than posting new ones. The first
        // message shows the sender as title and the text.
        Servers.await(() -> shadowOf(notifications).getNotification(8) != null);
        Notification single = shadowOf(notifications).getNotification(8);
        assertEquals("Ben Okafor", single.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hi dee", single.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Launching the intent saved in the content intent opens the chat for that conversation.
        ChatRoomActivity chat = Servers.launch(ChatRoomActivity.class, shadowOf(single.contentIntent).getSavedIntent());
        final ListView messages = (ListView) chat.findViewById(R.id.atlas_messages_list);
        Servers.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        assertEquals("Ben: hi dee", ((TextView) messages.getAdapter().getView(0, null, messages)).getText().toString());
        // Opening the chat reuses Ben's conversation rather than creating a second one.
        assertEquals(1, ben.getConversations().size());

        Messaging.hello(Messaging.user("cy"), "Cy", "Tanaka", "hello");
        // A second sender turns the notification into the stacked form, whose big title counts the
        // messages.
        Servers.await(() -> "2 new messages".equals(bigTitle(shadowOf(notifications).getNotification(8))));

        // Sending the delete intent clears the stored lines, so the next message starts over as
        // Ben's alone, with one line.
        shadowOf(notifications).getNotification(8).deleteIntent.send();
        Messaging.send(ben, atBen, "still there?");
        Servers.await(() -> "Ben Okafor".equals(bigTitle(shadowOf(notifications).getNotification(8))));
        assertEquals(1, shadowOf(notifications).getNotification(8).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
    }

    private static String bigTitle(Notification notification) {
        // Reads the notification's expanded title, which the stacked form sets to the message
        // count.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString();
    }

    @Test
    public void nameAndAvatarChangesReachTheConversations() throws Exception {
        LayerClient ben = Messaging.user(Messaging.ben());
        final Conversation atBen = Messaging.hello(ben, "Ben", "Okafor", "hi dee");
        // Waits until the app's client holds the conversation before the profile is edited.
        Servers.await(() -> Messaging.app().getConversations().size() == 1);

        GuidebookOptionsActivity options = Accounts.openSettings();
        options.findViewById(R.id.edit_settings).performClick();
        EditSettingsActivity form = Servers.next(options, EditSettingsActivity.class);
        ((TextView) form.findViewById(R.id.firstName)).setText("Deena");
        form.findViewById(R.id.editSettingsAvatarView).performClick();
        Accounts.pickPhoto(form);
        // Saves the new first name and the picked photo.
        shadowOf(form).clickMenuItem(R.id.save);

        final ParticipantProvider participants = new ParticipantProvider(context);
        // The provider is refreshed from the conversation each time round the wait, until the new
        // name has reached the conversation's metadata.
        Servers.await(() -> {
            participants.refresh(atBen);
            return participants.getParticipant(Messaging.me()) != null && "Deena".equals(participants.getParticipant(Messaging.me()).getFirstName());
        });
        String avatar = CurrentUserState.getInstance(context).getData().getAvatarUrl();
        assertNotNull(avatar);
        // The avatar URL in the conversation matches the one saved to the current user's state.
        assertEquals(avatar, ((com.sydato.android.app.activity.messaging.client.ConversationParticipant) participants.getParticipant(Messaging.me())).getAvatarUrl());
    }

    private static String text(View row, int id) {
        // Assumes the view under the id is a TextView and returns its text.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
