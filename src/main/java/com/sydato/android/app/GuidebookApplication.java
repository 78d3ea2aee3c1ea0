package com.sydato.android.app;

import android.app.Application;
import android.content.res.Resources;

import com.sydato.android.controller.Push;
import com.sydato.android.controller.abtesting.ABTestCallback;
import com.sydato.android.controller.abtesting.ABTestUtil;
import com.sydato.android.controller.abtesting.ABVariation;
import com.sydato.android.controller.analytics.ActivityTracker;
import com.sydato.android.controller.analytics.ActivityTrackingProcessor;
import com.sydato.android.controller.analytics.MetricsListener;
import com.sydato.android.controller.sync.SystemTimestampProvider;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.persistence.migration.DaoGuideEventProvider;
import com.sydato.android.persistence.migration.GUIDGenerator;
import com.sydato.android.persistence.migration.SyncDbMigrator;
import com.sydato.android.util.GuideSet;

/**
 * The application: gives code without a context of its own the app context and resources.
 * At start it moves the old tasks and alerts tables into the synced to-dos and My Schedule,
 * follows guide downloads and screen changes for analytics, asks for the onboarding test's
 * variation and subscribes to pushes.
 */
public class GuidebookApplication extends Application {

    public static GuidebookApplication INSTANCE;
    public static Resources RESOURCES;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code that reaches INSTANCE or RESOURCES during the steps below finds them;
        // both are null before this runs.
        INSTANCE = this;
        RESOURCES = getResources();

        // The syncs that the migration starts read the session on their own threads, so its one
        // instance is made here first
        SessionState.getInstance(this);
        new SyncDbMigrator(this, new GuidebookDatabase(this).getDatabase(), GuideSet.get(),
                new SystemTimestampProvider(), new GUIDGenerator(), new DaoGuideEventProvider(this)).migrateToSyncDb();

        // Registered here, before any activity is created, so the tracker sees every screen from
        // the first.
        registerActivityLifecycleCallbacks(new ActivityTracker(
                new ActivityTrackingProcessor(TrackedSessionManager.getInstance(this))));
        MetricsListener.start();
        // The variation is saved only when the request completes; on error nothing is saved and
        // nothing retries here.
        ABTestUtil.getVariation("onboarding_experiment_2").setCallback(new ABTestCallback() {
            @Override
            public void onComplete(ABVariation variation) {
                ABTestUtil.saveVariation(variation);
            }

            @Override
            public void onError() {
            }
        });
        // Runs on every app start.
        Push.get(this).refresh();
    }
}
