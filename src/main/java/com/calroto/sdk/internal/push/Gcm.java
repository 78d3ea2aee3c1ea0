/*
 * Registers and unregisters the app with Google Cloud Messaging on a background executor, per
 * client. Each client's registration ID, and the app version code it was saved under, live in a
 * private SharedPreferences file keyed by the client UUID. registerGcm reuses a saved ID only
 * while that version still matches; otherwise a fresh ID is requested. Registration hands the ID
 * to the client and saves it, and a new registration request cancels the previous one.
 * Unregistering blanks the saved ID, so the next registerGcm asks for a new one.
 */
package com.calroto.sdk.internal.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calroto.flow.config.DefaultTaskConfig;
import com.calroto.flow.task.CancelableTask;
import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.sdk.internal.utils.Logging;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public class Gcm {
    /**
     * Shared by all clients in the process; holds the last registration task handed to an
     * executor.
     */
    private static final AtomicReference<CancelableTask> currentRegistration = new AtomicReference(null);

    public static void registerGcm(Executor executor, Context context, LayerClientImpl client, UUID clientUUID, String senderID) {
        String newRegistrationId;
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        SharedPreferences preferences = getPreferences(context, clientUUID);
        String registrationId = preferences.getString("registration_id", "");
        // An empty stored ID, which is both the default and what unregisterGcm writes, forces a
        // new registration.
        if (registrationId.isEmpty()) {
            newRegistrationId = null;
            Logging.log(2, "GCM registration not found.");
        } else {
            // A missing version reads as Integer.MIN_VALUE and so counts as a mismatch. Example:
            // the ID was saved under version 12 and the app is now 13, so newRegistrationId stays
            // null and the task requests a new token.
            int registeredVersion = preferences.getInt("appVersion", Integer.MIN_VALUE);
            if (registeredVersion != getAppVersion(context)) {
                newRegistrationId = null;
                Logging.log(2, "App version changed.");
            } else {
                newRegistrationId = registrationId;
            }
        }
        executeRegistration(executor, context, senderID, client, gcm, clientUUID, newRegistrationId);
    }

    /**
     * Skips the stored-preferences check and uses the given ID as is; a null ID makes the task
     * request a new one.
     */
    public static void registerGcmWithId(Executor executor, Context context, LayerClientImpl client, UUID clientUUID, String senderID, String registrationId) {
        executeRegistration(executor, context, senderID, client, GoogleCloudMessaging.getInstance(context), clientUUID, registrationId);
    }

    public static void unregisterGcm(Executor executor, final Context context, final UUID clientUUID) {
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // Not tracked in currentRegistration, so it does not cancel a pending registration.
        executor.execute(new CancelableTask(new DefaultTaskConfig.Builder().setTimeout(60000).build(), null, null) {
            @Override
            protected final Object doInBackground(Object obj) throws Exception {
                return unregister();
            }

            private Boolean unregister() throws Exception {
                boolean unregistered = true;
                String currentThreadName = Thread.currentThread().getName();
                try {
                    Logging.log(2, "Unregistering GCM...");
                    gcm.unregister();
                    SharedPreferences preferences = Gcm.getPreferences(context, clientUUID);
                    int version = Gcm.getAppVersion(context);
                    Logging.log(2, "Saving GCM registration ID for app version " + version);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The saved ID is blanked and the current version kept, so registerGcm later
                    // sees an empty ID and requests a new one.
                    editor.putString("registration_id", "");
                    editor.putInt("appVersion", version);
                    editor.commit();
                    Logging.log(2, "GCM unregistered");
                } catch (IOException e) {
                    Logging.log(e);
                    unregistered = false;
                } finally {
                    Thread.currentThread().setName(currentThreadName);
                }
                return Boolean.valueOf(unregistered);
            }
        });
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; each client UUID gets its own file, named "gcm." followed by
     * the UUID text.
     */
    static SharedPreferences getPreferences(Context context, UUID clientUUID) {
        return context.getSharedPreferences("gcm." + clientUUID, 0);
    }

    /**
     * Reads this package's versionCode; a missing package becomes an unchecked RuntimeException.
     */
    static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static void executeRegistration(Executor executor, final Context context, final String senderID, final LayerClientImpl client, final GoogleCloudMessaging gcm, final UUID clientUUID, final String registrationId) {
        CancelableTask registerTask = new CancelableTask(new DefaultTaskConfig.Builder().setTimeout(60000).build(), null, null) {
            @Override
            protected final Object doInBackground(Object obj) throws Exception {
                return doRegister();
            }

            private Void doRegister() throws Exception {
                String currentThreadName = Thread.currentThread().getName();
                try {
                    Logging.log("Registering GCM...");
                    String gcmToken = registrationId;
                    // A null ID means the stored one was absent or stale, so GCM is asked for a
                    // new token.
                    if (gcmToken == null) {
                        gcmToken = gcm.register(senderID);
                    }
                    // The client gets the token before it is written to preferences together with
                    // the current version code.
                    client.setGcmRegistrationId(gcmToken);
                    SharedPreferences preferences = Gcm.getPreferences(context, clientUUID);
                    int version = Gcm.getAppVersion(context);
                    Logging.log(2, "Saving GCM registration ID for app version " + version);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("registration_id", gcmToken);
                    editor.putInt("appVersion", version);
                    editor.commit();
                    Logging.log("GCM registered");
                } catch (IOException e) {
                    Logging.log("IO Exception; does this devices or simulator need Google Play Services?", e);
                } finally {
                    // The worker thread's name is restored whatever the outcome.
                    Thread.currentThread().setName(currentThreadName);
                }
                return null;
            }
        };
        // Only the most recent registration request is kept running
        CancelableTask current = currentRegistration.get();
        if (current != null) {
            current.cancel(true);
        }
        // The new task is recorded before it is handed to the executor, so a later call finds it
        // to cancel.
        currentRegistration.set(registerTask);
        executor.execute(registerTask);
    }
}
