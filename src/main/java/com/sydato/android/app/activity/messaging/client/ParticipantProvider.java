package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.calroto.atlas.Atlas;
import com.calroto.sdk.messaging.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * The participants of one conversation, made from the names and avatars in its metadata. refresh
 * reads them again; a user the metadata doesn't name has no participant.
 */
public class ParticipantProvider implements Atlas.ParticipantProvider {

    private final MetadataMediator metadataMediator;
    private final Map<String, ConversationParticipant> participants = new HashMap<>();

    public ParticipantProvider(Context context) {
        metadataMediator = new MetadataMediator(context);
    }

    public void refresh(Conversation conversation) {
        // Cleared first, so participants of an earlier conversation never remain. A null
        // conversation leaves none.
        participants.clear();
        if (conversation != null) {
            for (Map.Entry<String, MetadataMediator.UserMetadata> user : metadataMediator.retrieveParticipantData(conversation).entrySet()) {
                participants.put(user.getKey(), new ConversationParticipant(user.getKey(), user.getValue()));
            }
        }
    }

    @Override
    public Atlas.Participant getParticipant(String userId) {
        // Also null before the first refresh.
        return participants.get(userId);
    }
}
