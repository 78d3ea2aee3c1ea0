package com.sydato.android.app.activity.guide;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GuideSet;

import java.util.concurrent.Callable;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the guide tests: the API stand-in with its seed data, the app's shared
 * state pointed at this test's files, a guide downloaded as the app downloads it, and waiting for
 * the app's background work.
 */
public final class GuideTests {

    private GuideTests() {
    }

    /**
     * Starts the API stand-in and returns its first guide, not yet downloaded.
     */
    public static ApiData.Guide start() throws Exception {
        System.setProperty(Settings.API_HOST_PROPERTY, ApiServer.start(0));
        ApiServer.reset();
        ApiData.Guide guide = ApiServer.data().guides.get(0);
        Persistence.APP_SESSION.clear();
        Persistence.USER_PERSISTENCE.clear();
        Persistence.BUNDLE_LOCATION_PERSISTENCE.clear();
        Persistence.clearGuideScope(guide.id);
        GuideSet.initialize(context());
        return guide;
    }

    public static void download(ApiData.Guide guide) {
        new DownloadGuide(context(), guide.id, guide.productIdentifier, new Handler(Looper.getMainLooper())).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("Timed out");
    }
}
