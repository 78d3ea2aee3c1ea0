package com.calroto.sdk.listeners;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;

/**
 * Told on the main thread about the session. A challenge asks the app for an identity token
 * issued for the nonce, passed back with LayerClient.answerAuthenticationChallenge.
 */
public interface LayerAuthenticationListener {
    void onAuthenticated(LayerClient client, String userId);

    void onDeauthenticated(LayerClient client);

    /**
     * answerChallenge sends the nonce of the latest challenge, so the token must be issued for
     * this nonce.
     */
    void onAuthenticationChallenge(LayerClient client, String nonce);

    void onAuthenticationError(LayerClient client, LayerException e);
}
