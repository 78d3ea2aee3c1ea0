/*
 * Checks how screen changes turn into queued tracking events. Two tests launch activities through
 * Servers and read the queue or the tracker log. The third feeds ActivityTrackingProcessor pairs
 * of new and previous screen directly. Teardown closes the activities and dequeues both events so
 * that none reaches the next test.
 */
package com.sydato.android.controller.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydato.android.Servers;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.SignUpActivity;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackingTest {

    @After
    public void end() {
        Servers.destroyAll();
        // Dequeuing the events here keeps a leftover from making the next test's
        // isTrackingEventQueued checks true.
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
    }

    /** The app hands its screen changes to the processor: the sign-in screen opened from home. */
    @Test
    public void signInOpenedFromHomeIsQueuedWithItsEntryPoint() throws Exception {
        Servers.start();
        Servers.launch(DiscoveryActivity.class, null);
        Servers.launch(LoginActivity.class, null);

        // Sign-in opened from home is tagged with the app_drawer entry point.
        assertEquals("app_drawer", AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin").getProperty("context"));
    }

    /** The first start shows onboarding; leaving the app from it tracks the flow's exit. */
    @Test
    public void leavingTheAppFromOnboardingTracksItsExit() throws Exception {
        Servers.start();
        // On a first start the home screen moves on to onboarding.
        Servers.next(Servers.launch(DiscoveryActivity.class, null), OnboardingActivity.class);
        // Destroying every activity is how the test leaves the app while onboarding is showing.
        Servers.destroyAll();

        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("AnalyticsTracker");
        // Only the last tracker log line is checked, and only its start, so any later properties
        // may differ.
        assertTrue(tracked.get(tracked.size() - 1).msg.startsWith(
                "GuidebookOnboardFlowExit {mode=quit, experiment=onboarding_experiment_2, experience=OnboardingWithExplore"));
    }

    /** Moving on from sign-in to sign-up carries the first entry point over, and drops sign-in's. */
    @Test
    public void signUpAfterSignInKeepsTheFirstEntryPoint() {
        // The processor is driven directly; the activities are only built, never created, since it
        // only needs their identity.
        ActivityTrackingProcessor processor = new ActivityTrackingProcessor(
                TrackedSessionManager.getInstance(RuntimeEnvironment.getApplication()));
        Activity home = Robolectric.buildActivity(DiscoveryActivity.class).get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).get();
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).get();

        // Each call passes the screen coming forward first and the one it came from second.
        processor.processActivityForeground(login, home);
        processor.processActivityForeground(signUp, login);
        // Bringing sign-up forward again from itself must leave its queued event as it is.
        processor.processActivityForeground(signUp, signUp);

        assertFalse(AnalyticsTrackerUtil.isTrackingEventQueued("GuideUserLogin"));
        assertTrue(AnalyticsTrackerUtil.isTrackingEventQueued("GuideUserSignup"));
        // Sign-up took over the app_drawer entry point that sign-in had, and sign-in's own event
        // was dropped.
        assertEquals("app_drawer", AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup").getProperty("context"));
    }
}
