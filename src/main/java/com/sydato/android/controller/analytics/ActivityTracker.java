package com.sydato.android.controller.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands the app's screen changes to ActivityTrackingProcessor: an activity coming to the
 * foreground with the one shown before it, an activity leaving it with the one shown now, and
 * the app going to the background from the activity it showed last.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final ActivityTrackingProcessor processor;
    private Activity shown;
    /**
     * Activities started and not yet stopped; zero means none is visible.
     */
    private int started;

    public ActivityTracker(ActivityTrackingProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // previous is null at the first resume and after the shown activity was destroyed.
        Activity previous = shown;
        shown = activity;
        processor.processActivityForeground(activity, previous);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        // The activity now shown is passed only when another has resumed since; while this one is
        // still the shown one, null.
        processor.processActivityBackground(activity, shown != activity ? shown : null);
        // When switching screens the new activity starts before the old one stops, so the count
        // only reaches zero when the app leaves the screen.
        if (started == 0) {
            processor.processAppBackground(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The destroyed activity is let go of, and the next resume sees no previous one.
        if (shown == activity) {
            shown = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
