package com.calroto.sdk.listeners;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;

import java.util.List;

/**
 * Told on the main thread when a sync run starts, fails and ends.
 */
public interface LayerSyncListener {
    void onBeforeSync(LayerClient client);

    void onAfterSync(LayerClient client);

    /**
     * All the errors of one sync run arrive together in one list.
     */
    void onSyncError(LayerClient client, List<LayerException> exceptions);
}
