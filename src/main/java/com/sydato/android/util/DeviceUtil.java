package com.sydato.android.util;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings.Secure;

import com.sydato.android.app.activity.settings.Settings;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
    }

    /**
     * The host that stands for "localhost" in media URLs from a development server: the host of
     * the API server the app talks to, which this device can reach.
     */
    public static String getLocalhostIp(Context context) {
        return Uri.parse(Settings.getAPIHost(context)).getHost();
    }
}
