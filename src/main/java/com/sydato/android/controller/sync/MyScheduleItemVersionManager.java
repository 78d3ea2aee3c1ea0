package com.sydato.android.controller.sync;

import android.content.Context;

/**
 * The marks of My Schedule's last sync up to and down from the server (kept by ScheduleUtil).
 */
public class MyScheduleItemVersionManager {

    /**
     * The file and key names must match the ones the sync writes.
     */
    private static final String PREFERENCES = "my_schedule_sync";

    public void clearLastSyncedUp(Context context) {
        // commit writes at once, so the mark is gone when this returns.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove("last_synced_up").commit();
    }

    public void clearLastSyncedDown(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove("last_synced_down").commit();
    }
}
