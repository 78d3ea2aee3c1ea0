/*
 * Starts the API server once for the class and points the app at it. It also provides awaitToken,
 * a polling helper that other receiver tests use. The test checks that start-up sends the GCM
 * token and subscribes it. It then writes two guide databases, turns push off for one guide, and
 * expects both the server and Parse to subscribe only the other.
 */
package com.sydato.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.parse.PushService;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.guide.DaoMaster;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.PushPreferences;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The host returned by the server goes into the property the app reads for its API host,
        // before any test runs.
        System.setProperty(Settings.API_HOST_PROPERTY, ApiServer.start(0));
    }

    /** Waits for the token that Push keeps once GCM has registered. */
    public static String awaitToken(Context context) throws InterruptedException {
        // Makes 100 tries 50 ms apart, about 5 seconds, before failing.
        for (int i = 0; i < 100; i++) {
            String token = context.getSharedPreferences("push_registration", Context.MODE_PRIVATE).getString("token", null);
            if (token != null) {
                return token;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no push token");
    }

    /** Waits for the API server to hold a subscription for the token, and returns its guides. */
    private static List<Integer> awaitSubscription(String token) throws InterruptedException {
        // Stops early once the server holds the token. If it never does, the remove returns null
        // and the caller's assertion fails.
        for (int i = 0; i < 100 && !ApiServer.data().pushSubscriptions.containsKey(token); i++) {
            Thread.sleep(50);
        }
        // Removing the entry means the next wait only sees a subscription sent after this one.
        return ApiServer.data().pushSubscriptions.remove(token);
    }

    @Test
    public void startSendsTokenAndToggleSubscribesGuidesWithPushOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String token = awaitToken(context);
        // The first subscription is sent at start-up, before any guide exists.
        assertNotNull(awaitSubscription(token));
        assertEquals(Push.GCM, Push.getPushImplementation());

        downloadGuide(context, "expo", 7L);
        downloadGuide(context, "fair", 8L);
        // Initialising GuideSet picks up both guide databases just written.
        GuideSet.initialize(context);
        // With push off for 8, the next subscription lists only guide 7.
        new PushPreferences(context).setPushEnabled(false, 8);

        assertEquals(Arrays.asList(7), awaitSubscription(token));
        assertEquals(Collections.singleton("guide_7"), PushService.getSubscriptions(context));
    }

    private static void downloadGuide(Context context, String productIdentifier, long id) {
        // Writes a guide's database straight into its bundle path with a single Guide row, which
        // is enough for GuideSet to see it as downloaded.
        File file = new File(GuideBundle.getGuideBundleRootPath(productIdentifier, context), Guide.DATABASE);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        DaoMaster.createAllTables(db, false);
        new DaoMaster(db).newSession().getGuideDao().insert(
                new com.sydato.android.guide.Guide(id, productIdentifier, "2016-03-03", "2016-03-05", "Europe/Berlin", true, null, null));
        db.close();
    }
}
