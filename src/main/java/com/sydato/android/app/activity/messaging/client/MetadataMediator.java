/*
 * Flattens users into three dotted keys each and reads them back by scanning a conversation's
 * metadata keys. The getFormatted methods only build maps; storeParticipantData turns their values
 * into strings and writes them. Guide ids are stored as key suffixes whose value repeats the id,
 * and they are read back from the key alone.
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.sydato.android.CurrentUser;
import com.sydato.android.model.PublicUser;
import com.calroto.sdk.messaging.Conversation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes what the app keeps in a conversation's metadata: each participant's name and
 * avatar under "participants.ID.", keyed by messaging user id (the legacy id), and the guides the
 * conversation was used in under "guide_ids." with the one it started in as "guide_id_initiated".
 */
public class MetadataMediator {

    /**
     * A participant key is PARTICIPANTS + userId + a suffix, so user "42" gets
     * "participants.42.first_name".
     */
    private static final String PARTICIPANTS = "participants.";
    private static final String FIRST_NAME = ".first_name";
    private static final String LAST_NAME = ".last_name";
    private static final String AVATAR = ".avatar";
    /**
     * "guide_id_initiated" does not start with "guide_ids.", so the initiating guide is never read
     * back as one of the used guides.
     */
    private static final String GUIDE_IDS = "guide_ids.";
    private static final String GUIDE_ID_INITIATED = "guide_id_initiated";

    public static class UserMetadata {
        public String firstName;
        public String lastName;
        public String avatar;
    }

    public static class ConversationMetadata {
        public String guideIdInitiated;
        /**
         * Filled only by retrieveConversationData; the getter returns this live set, so a caller's
         * changes alter this object but not the conversation.
         */
        private final Set<String> guideIds = new HashSet<>();

        public Set<String> getGuideIds() {
            return guideIds;
        }
    }

    public MetadataMediator(Context context) {
    }

    /**
     * The metadata entries of the given users, keyed by the ids the map is keyed by.
     */
    public Map<String, Object> getFormattedParticipantData(Map<String, PublicUser> participants) {
        Map<String, Object> metadata = new HashMap<>();
        for (Map.Entry<String, PublicUser> participant : participants.entrySet()) {
            PublicUser user = participant.getValue();
            // Each map value must be non-null, or reading its names throws a NullPointerException.
            putUser(metadata, participant.getKey(), user.getFirstName(), user.getLastName(), user.getAvatarUrl());
        }
        return metadata;
    }

    public Map<String, Object> getFormattedCurrentUserData(CurrentUser currentUser) {
        Map<String, Object> metadata = new HashMap<>();
        putUser(metadata, currentUser.getIdLegacy(), currentUser.getFirstName(), currentUser.getLastName(), currentUser.getAvatarUrl());
        return metadata;
    }

    private static void putUser(Map<String, Object> metadata, String userId, String firstName, String lastName, String avatar) {
        metadata.put(PARTICIPANTS + userId + FIRST_NAME, firstName);
        metadata.put(PARTICIPANTS + userId + LAST_NAME, lastName);
        metadata.put(PARTICIPANTS + userId + AVATAR, avatar);
    }

    /**
     * Writes the entries; a missing value is stored as an empty string.
     */
    public void storeParticipantData(Conversation conversation, Map<String, Object> metadata) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            // A null value is written as "" and comes back as "", not null; other values are
            // stored through String.valueOf.
            values.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        conversation.putMetadata(values);
    }

    /**
     * The participants whose data the conversation holds, by user id.
     */
    public Map<String, UserMetadata> retrieveParticipantData(Conversation conversation) {
        Map<String, UserMetadata> participants = new HashMap<>();
        Map<String, String> metadata = conversation.getMetadata();
        for (String key : metadata.keySet()) {
            // Only a first_name key marks a participant; a user with only last_name or avatar keys
            // is skipped, and a missing sibling key leaves that field null.
            if (key.startsWith(PARTICIPANTS) && key.endsWith(FIRST_NAME)) {
                // "participants.42.first_name" is cut from index 13, the prefix length, to its
                // length 26 minus 11, the suffix length, giving "42"; an id containing dots stays
                // whole.
                String userId = key.substring(PARTICIPANTS.length(), key.length() - FIRST_NAME.length());
                UserMetadata user = new UserMetadata();
                user.firstName = metadata.get(key);
                user.lastName = metadata.get(PARTICIPANTS + userId + LAST_NAME);
                user.avatar = metadata.get(PARTICIPANTS + userId + AVATAR);
                participants.put(userId, user);
            }
        }
        return participants;
    }

    public ConversationMetadata retrieveConversationData(Conversation conversation) {
        ConversationMetadata data = new ConversationMetadata();
        Map<String, String> metadata = conversation.getMetadata();
        // Null when the conversation has no initiating guide stored.
        data.guideIdInitiated = metadata.get(GUIDE_ID_INITIATED);
        for (String key : metadata.keySet()) {
            if (key.startsWith(GUIDE_IDS)) {
                // "guide_ids.7" yields "7"; the stored value is not read.
                data.guideIds.add(key.substring(GUIDE_IDS.length()));
            }
        }
        return data;
    }

    /**
     * Adds the guide to the guides the conversation was used in.
     */
    public void storeConversationData(Conversation conversation, long guideId) {
        // Each guide has its own key, so storing the same guide twice writes the same entry again
        // instead of adding a second one.
        conversation.putMetadata(singleEntry(GUIDE_IDS + guideId, String.valueOf(guideId)));
    }

    public void storeInitialGuideId(Conversation conversation, long guideId) {
        // Unlike the used guides, this uses one fixed key for every guide.
        conversation.putMetadata(singleEntry(GUIDE_ID_INITIATED, String.valueOf(guideId)));
    }

    private static Map<String, String> singleEntry(String key, String value) {
        Map<String, String> entry = new HashMap<>();
        entry.put(key, value);
        return entry;
    }
}
