package com.calroto.sdk.listeners;

import com.calroto.sdk.changes.LayerChangeEvent;

/**
 * Told about changes to conversations and messages, on the main thread.
 */
public interface LayerChangeEventListener {
    /**
     * This runs on the main thread, so long work here stalls the UI.
     */
    void onEventMainThread(LayerChangeEvent event);
}
