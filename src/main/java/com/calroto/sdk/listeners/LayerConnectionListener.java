package com.calroto.sdk.listeners;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;

/**
 * Told on the main thread when the client connects, disconnects or fails to connect.
 */
public interface LayerConnectionListener {
    void onConnectionConnected(LayerClient client);

    void onConnectionDisconnected(LayerClient client);

    /**
     * A failed connection attempt reports its cause here.
     */
    void onConnectionError(LayerClient client, LayerException e);
}
