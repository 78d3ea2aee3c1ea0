package com.sydato.android.app.activity.messaging.client;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.messaging.MessagingNotificationBuilder;
import com.sydato.android.util.LocaleUtil;
import com.calroto.atlas.Atlas;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

/**
 * Stands for the push of a new message: each unread message that another user's client sent and
 * the messaging client received is broadcast to the app as PUSH, carrying the "sender: text" alert
 * and the conversation id that MessagingPushReceiver posts its notification from. The receiver is
 * disabled while a chat is in front, so then nothing is posted.
 */
public class IncomingMessageNotifier implements LayerChangeEventListener {

    public static final String PUSH = "com.sydato.android.MESSAGING_PUSH";

    private final Context context;

    public IncomingMessageNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void onEventMainThread(LayerChangeEvent layerChangeEvent) {
        LayerClient layerClient = layerChangeEvent.getClient();
        String userId = layerClient.getAuthenticatedUserId();
        for (LayerChange layerChange : layerChangeEvent.getChanges()) {
            if (!layerClient.isAuthenticated()) {
                // Signed out since the change: no pushes for a user who has left
                return;
            }
            // Only newly inserted messages count. Updates to a known message, such as its read
            // status, would otherwise push it again.
            if (layerChange.getChangeType() != LayerChange.Type.INSERT || !(layerChange.getObject() instanceof Message)) {
                continue;
            }
            Message message = (Message) layerChange.getObject();
            String senderId = message.getSender().getUserId();
            // Own messages and already read ones are skipped. With no authenticated user nothing
            // can be judged, so nothing is sent.
            if (userId == null || userId.equals(senderId) || message.getRecipientStatus(userId) == Message.RecipientStatus.READ) {
                continue;
            }
            // Built per message because names come from that message's conversation metadata. A
            // sender it doesn't name gets an empty name.
            ParticipantProvider participantProvider = new ParticipantProvider(context);
            participantProvider.refresh(message.getConversation());
            Atlas.Participant sender = participantProvider.getParticipant(senderId);
            String senderName = sender == null ? "" : LocaleUtil.getName(context, sender.getFirstName(), sender.getLastName());

            Intent intent = new Intent(PUSH);
            // The explicit package limits delivery to receivers in this app, so the message text
            // is not broadcast to other apps.
            intent.setPackage(context.getPackageName());
            intent.putExtra(Message.ReservedMetadataKeys.PushNotificationAlertMessageKey.getKey(),
                    MessagingNotificationBuilder.getFormattedNotificationMessage(senderName, getText(message)));
            // MessagingPushReceiver reads the conversation id under this key.
            intent.putExtra("layer-conversation-id", message.getConversation().getId());
            context.sendBroadcast(intent);
        }
    }

    private static String getText(Message message) {
        StringBuilder text = new StringBuilder();
        for (MessagePart part : message.getMessageParts()) {
            if ("text/plain".equals(part.getMimeType())) {
                // Decoded with the platform default charset, as the composer encodes it. Several
                // text parts are joined with no separator.
                text.append(new String(part.getData()));
            }
        }
        return text.toString();
    }
}
