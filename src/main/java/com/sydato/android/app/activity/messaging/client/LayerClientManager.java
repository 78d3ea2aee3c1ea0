package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.UpdateCurrentUserMetadataTask;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;

/**
 * The app's one messaging client. connect() brings the signed-in user online in messaging: the
 * client connects, authenticates, and answers the server's challenge with an identity token from
 * the account service (LayerAuthenticationRequest). disconnect() signs the user out of messaging
 * and closes the connection. The client's received messages are broadcast as pushes
 * (IncomingMessageNotifier), and the user's name and avatar are written into the conversations at
 * each authentication and each change of the stored user.
 */
public class LayerClientManager {

    private static LayerClientManager instance;

    private final Context context;
    private LayerClient layerClient;

    private LayerClientManager(Context context) {
        this.context = context;
    }

    /**
     * Only the application context is kept, so this singleton holds no activity alive.
     */
    public static synchronized LayerClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new LayerClientManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The client, made on first use.
     */
    public synchronized LayerClient getLayerClient() {
        // Listeners are registered once, together with the client. Later calls return the same
        // client.
        if (layerClient == null) {
            layerClient = LayerClient.newInstance(context, context.getString(R.string.layer_app_id),
                    context.getString(R.string.gcm_sender_id));
            layerClient.registerConnectionListener(new EmptyLayerConnectionListener() {
                @Override
                public void onConnectionConnected(LayerClient client) {
                    // Every new connection authenticates, so a reconnect restores the session
                    // without another connect().
                    authenticate(client);
                }
            });
            layerClient.registerAuthenticationListener(authenticationListener);
            layerClient.registerEventListener(new IncomingMessageNotifier(context));
            CurrentUserState.getInstance(context).addObserver(currentUserObserver);
        }
        return layerClient;
    }

    /**
     * Does nothing while no user is signed in.
     */
    public void connect() {
        if (!SessionState.getInstance(context).isUserLoggedIn()) {
            return;
        }
        LayerClient client = getLayerClient();
        // An already connected client raises no connection event, so it is authenticated directly.
        if (client.isConnected()) {
            authenticate(client);
        } else {
            client.connect();
        }
    }

    public void disconnect() {
        LayerClient client;
        // The field is read under the lock but the client is called outside it. No client is ever
        // made just to disconnect it.
        synchronized (this) {
            client = layerClient;
        }
        if (client == null) {
            return;
        }
        if (client.isAuthenticated()) {
            client.deauthenticate();
        }
        client.disconnect();
    }

    private void authenticate(LayerClient client) {
        // Login is checked again because a connection event can arrive after the user has signed
        // out.
        if (!client.isAuthenticated() && SessionState.getInstance(context).isUserLoggedIn()) {
            client.authenticate();
        }
    }

    private final SmartObserver<CurrentUser> currentUserObserver = new SmartObserver<CurrentUser>() {
        @Override
        public void update(CurrentUser data) {
            // Never makes the client. While there is none, or it is signed out, the user data is
            // written at the next authentication instead.
            LayerClient client = layerClient;
            if (client != null && client.isAuthenticated()) {
                new UpdateCurrentUserMetadataTask(context, client).execute();
            }
        }
    };

    private final LayerAuthenticationListener authenticationListener = new LayerAuthenticationListener() {
        @Override
        public void onAuthenticated(LayerClient client, String userId) {
            new UpdateCurrentUserMetadataTask(context, client).execute();
        }

        @Override
        public void onDeauthenticated(LayerClient client) {
        }

        @Override
        public void onAuthenticationChallenge(LayerClient client, String nonce) {
            // The client stays unauthenticated until this request answers the challenge with the
            // nonce.
            new LayerAuthenticationRequest(context, client, nonce).queue();
        }

        @Override
        public void onAuthenticationError(LayerClient client, LayerException e) {
        }
    };
}
