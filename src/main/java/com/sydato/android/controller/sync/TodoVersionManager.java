package com.sydato.android.controller.sync;

import android.content.Context;

/**
 * The marks of the to-do lists' last sync up to and down from the server.
 */
public class TodoVersionManager {

    /**
     * Public so other code can open the same preferences file.
     */
    public static final String PREFERENCES = "todo_sync";

    public void clearLastSyncedUp(Context context) {
        // commit writes at once, so the mark is gone when this returns.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove("last_synced_up").commit();
    }

    public void clearLastSyncedDown(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove("last_synced_down").commit();
    }
}
