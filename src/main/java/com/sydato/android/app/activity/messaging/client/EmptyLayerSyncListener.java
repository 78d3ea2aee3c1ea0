/*
 * No-op implementation of the before-sync, after-sync and sync-error callbacks, so a subclass
 * overrides only the ones it needs.
 */
package com.sydato.android.app.activity.messaging.client;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerSyncListener;

import java.util.List;

public class EmptyLayerSyncListener implements LayerSyncListener {

    @Override
    public void onBeforeSync(LayerClient layerClient) {

    }

    @Override
    public void onAfterSync(LayerClient layerClient) {

    }

    @Override
    public void onSyncError(LayerClient layerClient, List<LayerException> list) {

    }

}
