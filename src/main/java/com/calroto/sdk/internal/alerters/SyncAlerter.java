package com.calroto.sdk.internal.alerters;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.syncrecon.SyncRecon;

import java.util.List;

/**
 * Told when a sync run starts, fails and ends.
 */
public interface SyncAlerter {
    void alertSyncStarted();

    /**
     * Gets the errors of a sync run as one list.
     */
    void alertSyncErrors(List<LayerException> errors);

    void alertSyncCompleted(SyncRecon.Results results);
}
