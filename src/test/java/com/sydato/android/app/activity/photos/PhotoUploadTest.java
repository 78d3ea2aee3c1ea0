/*
 * Runs a photo upload with the session cleared and checks that it ends in FAILURE with a
 * notification offering a retry. The notification's content intent carries caption, album id,
 * product ident and a file path that still exists. Signing in and sending that intent then uploads
 * one more photo with the same caption and clears the notifications. The test subscribes itself to
 * the default EventBus between setUp and tearDown so it can wait on the upload's event types, and
 * it points the app's global guide at the downloaded guide before the upload starts.
 */
package com.sydato.android.app.activity.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.app.activity.registration.Accounts;
import com.sydato.android.messaging.event.PhotoUploadEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideSet;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiData;
import apiserver.ApiServer;
import apiserver.PhotoEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The retry offered when an upload fails: the notification's bundle rebuilds the upload, its
 * thumbnail included (native graphics, where a recycled bitmap can't be used).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTest {

    /**
     * Event types in the order they arrive; the test waits until a given type is present.
     */
    private final List<PhotoUploadEvent.EventType> events = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    /**
     * Called on the main thread by EventBus for each PhotoUploadEvent while this test is
     * registered.
     */
    public void onEventMainThread(PhotoUploadEvent event) {
        events.add(event.getEventType());
    }

    @Before
    public void setUp() throws Exception {
        ApiData.Guide guide = GuideTests.start();
        GuideTests.download(guide);
        // The global current guide and its id both point at the downloaded guide.
        GlobalsUtil.GUIDE = GuideSet.get().getDownloadedWithId(guide.id);
        GlobalsUtil.GUIDE_ID = guide.id;
        // No session here, so the upload below runs signed out and ends in FAILURE.
        SessionState.getInstance(context).clearData();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registered last, after setup; unregistered in tearDown, which runs even when the test
        // fails.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Servers.destroyAll();
        SessionState.getInstance(context).clearData();
    }

    /**
     * The newest server photo; it throws if the server has no photos.
     */
    private PhotoEndpoints.Photo lastPhoto() {
        List<PhotoEndpoints.Photo> photos = ApiServer.data().photos;
        return photos.get(photos.size() - 1);
    }

    @Test
    public void failedUploadOffersARetryThatRebuildsTheUpload() throws Exception {
        // Compresses a 60x40 bitmap and uploads it to album "1" with the caption "Retried"; it
        // runs asynchronously, hence the wait for FAILURE.
        new PhotoCompressionTask(context, "harbor-summit", "1", "Retried",
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)).execute();
        Servers.await(() -> events.contains(PhotoUploadEvent.EventType.FAILURE));

        Notification failed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.UPLOAD_FAILED), failed.extras.getString(Notification.EXTRA_TITLE));
        // A failed upload's notification shows a full progress value of 100 under the
        // UPLOAD_FAILED title.
        assertEquals(100, failed.extras.getInt(Notification.EXTRA_PROGRESS));
        // The retry intent's extras are what rebuild the upload, including the compressed file on
        // disk.
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        Bundle bundle = retry.getExtras();
        assertEquals("Retried", bundle.getString(PhotoUploadTask.CAPTION));
        assertEquals("1", bundle.getString(PhotoUploadTask.ALBUM_ID));
        assertEquals("harbor-summit", bundle.getString(PhotoUploadTask.PROD_IDENT));
        assertTrue(new File(bundle.getString(PhotoUploadTask.FILE_PATH)).exists());

        Accounts.signIn("ada@example.com");
        // Photo count before the retry, so exactly one new photo can be asserted.
        int count = ApiServer.data().photos.size();
        failed.contentIntent.send();
        Servers.await(() -> events.contains(PhotoUploadEvent.EventType.SUCCESS));
        // The retry added one photo, with the caption from the bundle.
        assertEquals(count + 1, ApiServer.data().photos.size());
        assertEquals("Retried", lastPhoto().caption);
        // After the retry succeeds no notification is left.
        assertEquals(0, shadowOf(notifications).size());
    }
}
