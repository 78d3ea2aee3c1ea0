// Stand-in for Parse's PushService (com.parse; no release on Maven Central has getSubscriptions).
// There is no Parse service here: the channels this device subscribes to are kept in the app's
// preferences, as Parse keeps them on the device, and no push arrives through them.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PushService {

    private static final String PREFERENCES = "parse_push_stand_in";
    private static final String CHANNELS = "channels";

    /**
     * cls is ignored here; Parse opens it when a notification on the channel is tapped.
     */
    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        Set<String> channels = getSubscriptions(context);
        channels.add(channel);
        preferences(context).edit().putStringSet(CHANNELS, channels).commit();
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        Set<String> channels = getSubscriptions(context);
        channels.remove(channel);
        preferences(context).edit().putStringSet(CHANNELS, channels).commit();
    }

    public static synchronized Set<String> getSubscriptions(Context context) {
        return new HashSet<>(preferences(context).getStringSet(CHANNELS, new HashSet<String>()));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
