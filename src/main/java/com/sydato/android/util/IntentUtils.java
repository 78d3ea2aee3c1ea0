/*
 * Decides from the host of a menu item's URL whether the link should open in the YouTube app or
 * the Google+ app.
 */
package com.sydato.android.util;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.guide.GuideMenuItem;

public class IntentUtils {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * A YouTube link opens in the YouTube app when that app is installed.
     */
    public static boolean shouldLaunchWithYoutubeApp(Context context, GuideMenuItem menuItem) {
        String host = getHost(menuItem);
        // The endsWith check also accepts subdomains such as m.youtube.com, while youtu.be must
        // match exactly.
        if (host == null || !(host.endsWith("youtube.com") || host.equals("youtu.be"))) {
            return false;
        }
        // A non-null launch intent means the YouTube app is installed and can be started.
        return context.getPackageManager().getLaunchIntentForPackage(YOUTUBE_PACKAGE) != null;
    }

    public static boolean shouldLaunchWithGooglePlusApp(GuideMenuItem menuItem) {
        return "plus.google.com".equals(getHost(menuItem));
    }

    private static String getHost(GuideMenuItem menuItem) {
        String url = menuItem.getUrl();
        // A null URL, or one that has no host, gives null, so both checks then return false.
        return url == null ? null : Uri.parse(url).getHost();
    }
}
