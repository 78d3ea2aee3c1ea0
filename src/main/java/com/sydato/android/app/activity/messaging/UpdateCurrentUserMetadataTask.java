/*
 * Background task that writes the current user's formatted metadata into every conversation the
 * client holds. doInBackground does nothing when the client is not authenticated or no current
 * user is stored. It always returns null.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.android.app.activity.messaging.client.MetadataMediator;
import com.sydato.android.persistence.CurrentUserState;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;

import java.util.Map;

public class UpdateCurrentUserMetadataTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final LayerClient layerClient;

    public UpdateCurrentUserMetadataTask(final Context context, final LayerClient layerClient) {
        this.context = context;
        this.layerClient = layerClient;
    }

    @Override
    protected Void doInBackground(Void... params) {
        CurrentUserState currentUserState = CurrentUserState.getInstance(context);

        MetadataMediator metadataMediator = new MetadataMediator(context);

        // The formatted data is built once before the loop and the same map is stored into each
        // conversation.
        if (layerClient.isAuthenticated() && currentUserState.getData() != null) {
            Map<String, Object> currentMetadata = metadataMediator.getFormattedCurrentUserData(currentUserState.getData());
            for (Conversation conversation : layerClient.getConversations()) {
                // update metadata for conversation with current values
                metadataMediator.storeParticipantData(conversation, currentMetadata);
            }
        }

        return null;
    }

}
