/*
 * A LayerAuthenticationListener whose four callbacks all do nothing. A subclass can extend it and
 * override only the callbacks it needs.
 */
package com.sydato.android.app.activity.messaging.client;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;

public class EmptyLayerAuthenticationListener implements LayerAuthenticationListener {

    @Override
    public void onAuthenticated(LayerClient layerClient, String s) {

    }

    @Override
    public void onDeauthenticated(LayerClient layerClient) {

    }

    @Override
    public void onAuthenticationChallenge(LayerClient layerClient, String s) {

    }

    @Override
    public void onAuthenticationError(LayerClient layerClient, LayerException e) {

    }

}
