/*
 * Keeps push-notification switches in the "push" preferences file: one per guide, under keys like
 * "push:42", plus one for user-connection pushes. Both default to enabled. Changing a guide switch
 * posts an Updated event and refreshes push registration.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.controller.Push;

import de.greenrobot.event.EventBus;

public class PushPreferences {

    private static final String USER_CONNECTION_PUSH_KEY = "user_connection_push";
    private final SharedPreferences preferences;
    private final Context context;

    public PushPreferences(Context context) {
        this.preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        this.context = context;
    }

    public void setPushEnabled(final boolean pushEnabled, int guideId) {
        // True only when the new value differs from the stored one. Because the default is true,
        // enabling a guide that was never set writes nothing and triggers no event or refresh.
        if(!isPushEnabled(guideId) == pushEnabled) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(getGuidePushKey(guideId), pushEnabled);
            // commit writes synchronously, so Updated subscribers and the push refresh read the
            // new value.
            editor.commit();
            Updated.post();
            Push.get(context).refresh();
        }
    }

    public boolean isPushEnabled(int guideId) {
        return preferences.getBoolean(getGuidePushKey(guideId), true);
    }

    public boolean isConnectionPushEnabled() {
        return preferences.getBoolean(USER_CONNECTION_PUSH_KEY, true);
    }

    private String getGuidePushKey(int guideId) {
        return "push:" + guideId;
    }

    /**
     * Unlike the per-guide switch, this neither posts Updated nor refreshes push.
     */
    public void setUserConnectionPush(boolean enabled) {
        preferences.edit().putBoolean(USER_CONNECTION_PUSH_KEY, enabled).commit();
    }

    /**
     * Carries no data; subscribers re-read the preferences they need.
     */
    public static class Updated {

        public static void post() {
            EventBus.getDefault().post(new Updated());
        }

    }

}
