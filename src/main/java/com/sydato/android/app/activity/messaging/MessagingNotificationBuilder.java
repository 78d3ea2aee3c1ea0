/*
 * Builds the single grouped inbox-style notification for incoming chat messages. A static map
 * keyed by conversation Uri keeps the latest message text for each conversation across builder
 * instances. Each build stores the current message, lists every stored message as an inbox line,
 * and uses the entry count to pick the big title and where a tap leads. Messages are expected in
 * the sender-colon-text form made by getFormattedNotificationMessage, which getSender and
 * getContentText split apart again. clearStoredNotifications empties the map and
 * clearStoredNotfification drops one conversation.
 */
package com.sydato.android.app.activity.messaging;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.controller.Build;
import com.sydato.android.util.ApiLevel;

import java.util.HashMap;
import java.util.Map;

public class MessagingNotificationBuilder {

    private static final String PATTERN_SENDER_MESSAGE_SEPARATOR = ":";

    private static final String GROUP_KEY_MESSAGING = "group_key_messaging";

    private final Uri currentConversationId;
    private final String currentMessage;

    /**
     * Shared by all instances and the static methods; one entry per conversation, so a second
     * message from the same conversation replaces the first instead of adding a line.
     */
    private static Map<Uri,String> messagingNotifications = new HashMap<>();

    private final Context context;

    public MessagingNotificationBuilder(Context context, Uri conversationId, String message) {
        this.currentConversationId = conversationId;
        this.currentMessage = message;
        this.context = context;
    }

    @SuppressLint("NewApi")
    public Notification buildNotification() {
        int smallIcon = Build.isNormal(context) ? R.drawable.ic_stat_gb : R.drawable.ic_stat_chat;

        // Update our cache of notifications
        messagingNotifications.put(currentConversationId, currentMessage);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Update the big title to fit the number of notifications, either
        // a single user or X new messages.
        String bigTitle = getBigTitleText();

        inboxStyle.setBigContentTitle(
                bigTitle
        );

        // HashMap does not keep insertion order, so the inbox lines can appear in any order.
        for (String message : messagingNotifications.values()) {
            inboxStyle.addLine(message);
        }

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);

        // Ticker, title and content text come from the newest message only, while the inbox style
        // shows every stored message.
        nBuilder.setSmallIcon(smallIcon)
                .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                .setCategory("msg")
                .setTicker(currentMessage)
                .setContentTitle(getTitleText())
                .setContentText(getContentText(currentMessage))
                .setStyle(inboxStyle)
                .setGroup(GROUP_KEY_MESSAGING)
                .d(true)
                .c(true)
                .setDeleteIntent(getDeleteIntent())
                .setContentIntent(createIntentAction(currentConversationId));

        // Priority and the vibrate pattern, an empty array, are set only from API level 16 upward.
        if (ApiLevel.aboveEq(16)) {
            nBuilder.setPriority(Notification.PRIORITY_HIGH);
            nBuilder.setVibrate(new long[0]);
        }

        Notification notification = nBuilder.build();

        return notification;
    }

    /**
     * Example: with one stored entry, which is always the current message after the put, "Team:
     * hi" gives the title Team; with three entries the title is
     * MESSAGING_NOTIFICATION_NEW_MESSAGES formatted with 3; an empty map falls back to UNKNOWN.
     */
    private String getBigTitleText() {
        String bigTitle;
        int messagingNotificationsSize = messagingNotifications.size();
        if (messagingNotificationsSize == 1) {
            bigTitle = getSender(currentMessage);
            if (TextUtils.isEmpty(bigTitle)) {
                bigTitle = context.getString(R.string.UNKNOWN);
            }
        } else if (messagingNotificationsSize > 1) {
            bigTitle = context.getString(R.string.MESSAGING_NOTIFICATION_NEW_MESSAGES, messagingNotifications.size());
        } else {
            bigTitle = context.getString(R.string.UNKNOWN);
        }
        return bigTitle;
    }

    private String getTitleText() {
        String title = getSender(currentMessage);
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.UNKNOWN);
        }
        return title;
    }

    /**
     * Splits at the first colon only, so colons inside the body survive: "Team: meet at 5:30"
     * gives "meet at 5:30". Text without a colon is returned whole, and a null message is returned
     * as null through the caught NullPointerException.
     */
    private String getContentText(String fullStringMessage) {
        String contentText = fullStringMessage;

        String[] messageArray = null;
        try {
            messageArray = fullStringMessage.split(PATTERN_SENDER_MESSAGE_SEPARATOR, 2);
        } catch (NullPointerException npe) {
            return fullStringMessage;
        }

        if (messageArray.length > 1) {
            contentText = messageArray[1].trim();
        }

        return contentText;
    }

    /**
     * Takes the trimmed text before the first colon; text without a colon yields the whole
     * message, and a null message yields an empty string, which callers replace with UNKNOWN.
     */
    private String getSender(String fullStringMessage) {
        String sender = "";

        String[] messageArray;
        try {
            messageArray = fullStringMessage.split(":");
        } catch (NullPointerException npe) {
            return sender;
        }

        if (messageArray.length > 0) {
            sender = messageArray[0].trim();
        }

        return sender;
    }

    /**
     * With exactly one stored conversation a tap opens that conversation's ChatRoomActivity with
     * the same layer-conversation-id key the push used; with several it opens MessagingActivity.
     */
    private PendingIntent createIntentAction(Uri conversationId) {
        Intent intent;

        if (messagingNotifications.size() == 1) {
            intent = new Intent(context, ChatRoomActivity.class);
            intent.putExtra("layer-conversation-id", conversationId);
            intent.putExtra("context-origin", "notification");
        } else {
            intent = new Intent(context, MessagingActivity.class);
        }

        intent.putExtra("PushNotificationLaunched", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The current time, cast to int, is the request code, so builds in different milliseconds
        // get separate PendingIntents and FLAG_CANCEL_CURRENT does not cancel an earlier one.
        long uniqueId = System.currentTimeMillis() & 0xffffffff;
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) uniqueId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT means each build replaces the previous delete
     * intent; the package-name category is what MessagingCancelNotificationReceiver checks before
     * clearing the map.
     */
    private PendingIntent getDeleteIntent() {
        Intent intent = new Intent(context, MessagingCancelNotificationReceiver.class);

        intent.setAction(MessagingCancelNotificationReceiver.MESSAGING_NOTIFICATION_CANCELLED);
        intent.addCategory(context.getPackageName());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    public static void clearStoredNotifications() {
        messagingNotifications.clear();
    }

    public static void clearStoredNotfification(Uri conversationId) {
        messagingNotifications.remove(conversationId);
    }

    /**
     * Example: sender "Team" and message "hi" give "Team: hi", which getSender and getContentText
     * parse back into "Team" and "hi".
     */
    public static String getFormattedNotificationMessage(String sender, String lastMessage) {
        return sender + PATTERN_SENDER_MESSAGE_SEPARATOR + " " + lastMessage;
    }

}
