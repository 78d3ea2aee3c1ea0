/*
 * No-op implementation of each connection callback, so a subclass overrides only the events it
 * needs and silently ignores the rest, errors included.
 */
package com.sydato.android.app.activity.messaging.client;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerConnectionListener;

public class EmptyLayerConnectionListener implements LayerConnectionListener {

    @Override
    public void onConnectionConnected(LayerClient layerClient) {

    }

    @Override
    public void onConnectionDisconnected(LayerClient layerClient) {

    }

    @Override
    public void onConnectionError(LayerClient layerClient, LayerException e) {

    }

}
