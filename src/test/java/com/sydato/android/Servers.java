package com.sydato.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings.Secure;

import com.calroto.sdk.LayerClient;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.persistence.Persistence;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import messagingserver.MessagingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for tests and the start command: the API and messaging stand-ins on this
 * machine, the app pointed at them (once per run: the app keeps the hosts it first read), the
 * device's id and media player, and waiting for the app's background work.
 */
public final class Servers {

    /**
     * Started once per run and kept across tests.
     */
    private static MessagingServer messaging;
    /**
     * The device's id, as Settings.Secure.ANDROID_ID gives it on a device: 64 random bits in hex.
     */
    private static final String DEVICE_ID = String.format("%016x", new SecureRandom().nextLong());
    /**
     * Controllers launched since the last destroyAll.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    private Servers() {
    }

    /**
     * Starts the stand-ins if needed, puts back the API stand-in's seed data, gives the device its
     * id and points the app's shared database session at this test's files. The media player
     * reads any file as a minute of audio.
     */
    public static synchronized void start() throws IOException {
        // A duration of 60000 ms, prepared without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        System.setProperty(Settings.API_HOST_PROPERTY, ApiServer.start(0));
        // The same id for the whole run, put again on each start.
        Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Secure.ANDROID_ID, DEVICE_ID);
        ApiServer.reset();
        // Cleared so the shared sessions open again on this test's files, not on the last test's.
        Persistence.APP_SESSION.clear();
        Persistence.USER_PERSISTENCE.clear();
        // The URL is set only on the first start, matching the host the clients read first.
        if (messaging == null) {
            messaging = MessagingServer.start(0);
            System.setProperty(LayerClient.SERVER_URL_PROPERTY, messaging.getUrl());
        }
    }

    /**
     * Runs the main looper until the condition holds, the app's clock moving on with the time
     * waited (as on a device: Picasso's dispatcher hands on its loads after a delay on that
     * clock); fails after 20 seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Moves the looper's clock on by the 20 ms slept, so delayed posts fall due as on a
            // device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
        }
        fail("Timed out");
    }

    /**
     * Waits until the app has started an activity of the given class and takes its intent.
     */
    public static Intent started(Activity from, final Class<?> type) throws Exception {
        final ShadowActivity shadow = shadowOf(from);
        // Only the next started activity is checked. One of another class stays queued, and the
        // wait times out.
        await(() -> shadow.peekNextStartedActivity() != null
                && type.getName().equals(shadow.peekNextStartedActivity().getComponent().getClassName()));
        return shadow.getNextStartedActivity();
    }

    /**
     * Waits for the app to start an activity of the given class, and starts it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return launch(type, started(from, type));
    }

    /**
     * Hands the finished activity's result to the activity that started it for one, as the
     * system does.
     */
    public static void result(Activity starter, Activity finished) {
        // The finished activity's intent tells the shadow which of starter's requests this
        // answers.
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * Creates, starts and resumes the activity; destroyAll ends it.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so destroyAll can end it.
        launched.add(controller);
        return controller.get();
    }

    /**
     * Ends the activities launched, as the system ends those left behind.
     */
    public static void destroyAll() {
        for (ActivityController<?> controller : launched) {
            // Pause, stop and destroy run in the lifecycle's order.
            controller.pause().stop().destroy();
        }
        // Cleared so a later call does not end these again.
        launched.clear();
    }
}
