/*
 * Sends analytics events when the user sends a chat message, and keeps each conversation's guide
 * ids in conversation metadata through MetadataMediator. trackChatSent first treats an
 * authenticated client's empty message list as a first message, storing the starting guide and
 * sending a ConversationStarted event. It then builds a ChatSent event with the target user,
 * conversation id, text length, guide and context, records the current guide against the
 * conversation, and adds the origin guide and organisation id before tracking.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.app.activity.messaging.client.MetadataMediator;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GlobalsUtil;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MetricsProcessor {

    private final Context context;
    private final LayerClient layerClient;
    private final long guideId;

    /**
     * A guideId of zero or below is treated as having no guide in every method.
     */
    protected MetricsProcessor(Context context, LayerClient layerClient, long guideId) {
        this.context = context;
        this.layerClient = layerClient;
        this.guideId = guideId;
    }

    protected void trackChatSent(Conversation conversation, Message message, String trackingContext) {

        final MetadataMediator metadataMediator = new MetadataMediator(context);
        // The first-message check needs an authenticated client; without one no
        // ConversationStarted event or initial guide is recorded at this step.
        if (layerClient.isAuthenticated()) {
            List<Message> messages = layerClient.getMessages(conversation);
            if (messages.isEmpty()) {
                metadataMediator.storeInitialGuideId(conversation, guideId);
                trackConversationStarted(conversation, guideId, trackingContext);
            }
        }

        final TrackerEventBuilder eventBuilder = new TrackerEventBuilder()
                .setEvent("ChatSent")
                .addProperty("target_user_id", getTargetUserId(conversation))
                .addProperty("layer_conversation_id", conversation.getId().getLastPathSegment())
                .addProperty("chat_length", getMessageLength(message))
                .addProperty("guide_id", guideId > 0 ? guideId : -1);

        eventBuilder.addProperty("context", trackingContext);

        final TrackerEvent event = eventBuilder.build();

        // Keep track of all guides the user has been in with this conversation.
        MetadataMediator.ConversationMetadata guides = metadataMediator.retrieveConversationData(conversation);
        Set<String> guideIds = guides.getGuideIds();
        // Stored only for a positive guide id not already present; ids are compared as decimal
        // strings, so 42 matches "42".
        if (guideId > 0 && !guideIds.contains(String.valueOf(guideId))) {
            metadataMediator.storeConversationData(conversation, guideId);
        }

        // Get the initial guide_id this conversation originated in
        long originGuideId = 0;
        // Example: a stored "17" gives 17, while an empty value leaves 0 and "abc" throws and
        // leaves 0, and both are then replaced by the current guide id below.
        try {
            String guideIdInitiatedString = guides.guideIdInitiated;
            originGuideId =
                    !TextUtils.isEmpty(guideIdInitiatedString) ?
                            Long.valueOf(guideIdInitiatedString) :
                            0;
        } catch (NumberFormatException e) {
            // Set origin guide id to the current guide id as required below
        }

        if (originGuideId <= 0) {
            // No stored origin guide id, so store the current guide id as the origin
            originGuideId = guideId;
            metadataMediator.storeInitialGuideId(conversation, originGuideId);
        }
        // When the current guideId is also 0 or below, that value is still stored as the initial
        // guide but no origin_guide_id property is added.
        if (originGuideId > 0) {
            event.addProperty("origin_guide_id", originGuideId);
        }
        if (GlobalsUtil.GUIDE_OWNER_ID > 0) {
            event.addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID);
        }
        // Track the chat sent event
        AnalyticsTrackerUtil.trackEvent(event);
    }


    /**
     * Unlike ChatSent, guide_id is left out instead of sent as -1 when there is no guide, and the
     * organisation id is passed to trackEvent as an argument rather than added as a property.
     */
    private void trackConversationStarted(Conversation conversation, long guideId, String chatContext) {
        final TrackerEventBuilder eventBuilder = new TrackerEventBuilder()
                .setEvent("ConversationStarted")
                .addProperty("target_user_id", getTargetUserId(conversation))
                .addProperty("layer_conversation_id", conversation.getId().getLastPathSegment());

        eventBuilder.addProperty("context", chatContext);

        final TrackerEvent conversationStartedEvent = eventBuilder.build();

        if (guideId > 0) {
            conversationStartedEvent.addProperty("guide_id", guideId);
        }

        // Track the conversation started event
        AnalyticsTrackerUtil.trackEvent(conversationStartedEvent, GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * Counts characters of text/plain parts only, decoding their bytes with the platform default
     * charset; example: parts "hi" and an image give 2.
     */
    private int getMessageLength(Message message) {
        StringBuilder builder = new StringBuilder();
        for (MessagePart part : message.getMessageParts()) {
            if (TextUtils.equals(part.getMimeType(), "text/plain")) {
                builder.append(new String(part.getData()));
            }
        }
        return builder.length();
    }

    /**
     * Returns the first participant, in the participant set's iteration order, that is not the
     * authenticated user; a conversation holding only that user gives an empty string.
     */
    private String getTargetUserId(Conversation conversation) {
        List<String> participantList = new ArrayList<>(conversation.getParticipants());
        participantList.remove(layerClient.getAuthenticatedUserId());

        if (!participantList.isEmpty()) {
            return participantList.get(0);
        } else {
            return "";
        }
    }
}
