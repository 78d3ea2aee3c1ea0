package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How far the user got in setting up My Schedule; 0 means not started.
 */
public class MysSessionState {

    private final SharedPreferences prefs;

    public MysSessionState(Context context) {
        prefs = context.getSharedPreferences("mys_session", Context.MODE_PRIVATE);
    }

    public void setSetupState(int state) {
        // commit writes before it returns, so the state is stored even if the process dies right
        // afterwards.
        prefs.edit().putInt("setup_state", state).commit();
    }
}
