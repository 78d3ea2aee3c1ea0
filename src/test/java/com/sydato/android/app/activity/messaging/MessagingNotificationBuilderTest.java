/*
 * Checks that the messaging notification keeps one line per conversation, holding only that
 * conversation's newest message, and that its titles and tap target change with how many
 * conversations are stacked. The builder keeps the stacked lines in static storage, so each build
 * adds to what the next build shows and the order of builds matters. Clearing that storage before
 * each test and clearing one conversation mid-test are the only ways lines are removed here.
 */
package com.sydato.android.app.activity.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stacked notification: one line per conversation, its newest message; one conversation opens
 * its chat, several the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingNotificationBuilderTest {

    /**
     * Robolectric's application context, shared by every builder in the test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri ben = Uri.parse("layer:///conversations/ben");
    private final Uri cy = Uri.parse("layer:///conversations/cy");

    /**
     * The lines other tests' messages left, gone as in a new process.
     */
    @Before
    public void clear() {
        // Without this, lines stored by an earlier test would raise the line count and change the
        // big title.
        MessagingNotificationBuilder.clearStoredNotifications();
    }

    @Test
    public void stacksTheNewestMessageOfEachConversation() {
        // This first message is replaced, not added to, by the next one for the same conversation
        // URI.
        new MessagingNotificationBuilder(context, ben, "Ben Okafor: hi").buildNotification();
        Notification single = new MessagingNotificationBuilder(context, ben, "Ben Okafor: are you there?").buildNotification();
        assertEquals("Ben Okafor", single.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("are you there?", single.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // One line, not two, because both messages came from the same conversation.
        assertEquals(1, single.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        // With a single conversation, tapping opens the chat room, and the conversation URI
        // travels under the "layer-conversation-id" extra.
        assertEquals(ChatRoomActivity.class.getName(), shadowOf(single.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(ben, shadowOf(single.contentIntent).getSavedIntent().getParcelableExtra("layer-conversation-id"));

        // A second conversation makes two lines, so the big title counts them ("2 new messages")
        // and the plain title takes the sender part before ": " of the newest message.
        Notification stacked = new MessagingNotificationBuilder(context, cy, "Cy Tanaka: hello").buildNotification();
        assertEquals("2 new messages", stacked.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Cy Tanaka", stacked.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Compared as sets, so the order of the lines is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Ben Okafor: are you there?", "Cy Tanaka: hello")), lines(stacked));
        // With more than one conversation, tapping opens the conversation list instead of a chat.
        assertEquals(MessagingActivity.class.getName(), shadowOf(stacked.contentIntent).getSavedIntent().getComponent().getClassName());

        // Clearing the first conversation drops only its line, so the next build shows the other
        // conversation alone.
        MessagingNotificationBuilder.clearStoredNotfification(ben);
        Notification after = new MessagingNotificationBuilder(context, cy, "Cy Tanaka: still here").buildNotification();
        assertEquals(new HashSet<>(Arrays.asList("Cy Tanaka: still here")), lines(after));
    }

    /**
     * Gathers the notification's text lines into a set; a notification built without
     * EXTRA_TEXT_LINES would give a null array and fail the loop.
     */
    private static HashSet<String> lines(Notification notification) {
        HashSet<String> lines = new HashSet<>();
        for (CharSequence line : notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) {
            lines.add(line.toString());
        }
        return lines;
    }
}
