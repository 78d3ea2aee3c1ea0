/*
 * Turns activity transitions into analytics events and timed sessions. processActivityForeground
 * runs four steps in order: the onboarding-entrance event, the onboarding-exit "progress" event,
 * queueing of login and sign-up events, and starting a banner session; processActivityBackground
 * ends that session, and processAppBackground sends the onboarding-exit "quit" event. Login and
 * sign-up events wait in AnalyticsTrackerUtil's queue keyed by event name, and each registration
 * screen dequeues the previous one to carry its "context" forward. The exit event is shared
 * through that queue too, so whichever of the progress or quit paths runs first consumes it.
 */
package com.sydato.android.controller.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.SignUpActivity;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.controller.abtesting.ABTestUtil;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivityTrackingProcessor {
    /**
     * Lookup is by exact runtime class through getClass, so a subclass of a listed activity gets
     * no event type, unlike the instanceof checks used below.
     */
    private static final Map<Class<? extends Activity>, String> ACTIVITY_EVENT_TRACKING = new HashMap<Class<? extends Activity>, String>() {{
        put(WebActivity.class, "BannerTapped");
        put(LoginActivity.class, "GuideUserLogin");
        // The choice between sign-in and sign-up keeps the context of the screen before it.
        put(SignUpForkActivity.class, "GuideUserLogin");
        put(SignUpActivity.class, "GuideUserSignup");
    }};

    private final TrackedSessionManager sessionManager;

    public ActivityTrackingProcessor(TrackedSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void processActivityForeground(Activity from, Activity to) {
        trackGuidebookOnboardingEntrance(from);
        trackOnboardingFlowExitControlVariation(from, to);
        enqueueTrackingActivity(from, to);
        startSessionTracking(from);
    }

    public void processActivityBackground(Activity from, Activity to) {
        finishSessionTracking(from);
    }

    public void processAppBackground(Activity from) {
        trackOnboardingFlowExit(from);
    }

    private void enqueueTrackingActivity(Activity from, Activity to) {
        String eventType = getEventType(from);
        // The event type comes from the from activity, while the registration context is derived
        // from the to activity.
        if ("GuideUserLogin".equals(eventType)) {
            createGuideUserLoginEvent(from, to);
        }
        else if ("GuideUserSignup".equals(eventType)) {
            createGuideUserSignUpEvent(from, to);
        }
    }

    private void startSessionTracking(Activity from) {
        String eventType = getEventType(from);
        // A session starts only for WebActivity and only while a BannerTapped event is queued; the
        // session is keyed by the string "BannerTapped".
        if (isBannerTappedEvent(from)) {
            sessionManager.startSession(eventType);
        }
    }

    private void finishSessionTracking(Activity from) {
        String eventType = getEventType(from);
        if (isBannerTappedEvent(from)) {
            sessionManager.endSession(eventType);
        }
    }

    private String getEventType(Activity from) {
        return ACTIVITY_EVENT_TRACKING.get(from.getClass());
    }

    private boolean isBannerTappedEvent(Activity from) {
        return "BannerTapped".equals(getEventType(from)) && AnalyticsTrackerUtil.isTrackingEventQueued("BannerTapped");
    }

    private void trackGuidebookOnboardingEntrance(Activity to) {
        if (to != null && to instanceof OnboardingActivity) {
            // "OnboardingWithExplore" is reported when no variation has been saved.
            String experience = ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "OnboardingWithExplore");
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("GuidebookOnboardFlowEntrance")
                            .addProperty("experiment", "onboarding_experiment_2")
                            .addProperty("experience", experience)
                            .build()
            );

            // Also reported to the A/B tester, which ABTestUtil only does when the analytics
            // resource flag is on.
            ABTestUtil.trackEnterTestEvent("GuidebookOnboardFlowEntrance");
        }
    }

    private void trackOnboardingFlowExit(Activity from) {
        if (from != null && (from instanceof OnboardingActivity || from instanceof DiscoveryActivity)) {
            // Dequeuing means the exit event is sent at most once; if the progress path already
            // consumed it, nothing is sent here.
            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuidebookOnboardFlowExit");
            if (event != null) {
                event.addProperty("mode", "quit")
                     .addProperty("experiment", "onboarding_experiment_2");

                // Only onboarding exits carry the experience property; a Discovery exit reports
                // mode and experiment only.
                if (from instanceof OnboardingActivity) {
                    event.addProperty("experience", ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "OnboardingWithExplore"));
                }

                AnalyticsTrackerUtil.trackEvent(event);
            }
        }
    }

    private void trackOnboardingFlowExitControlVariation(Activity from, Activity to) {
        // Fires when entering Discovery from any other screen; this event gets only the mode
        // property.
        if (to != null && to instanceof DiscoveryActivity && from != null && !(from instanceof DiscoveryActivity)) {
            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuidebookOnboardFlowExit");
            if (event != null) {
                event.addProperty("mode", "progress");
                AnalyticsTrackerUtil.trackEvent(event);
            }
        }
    }

    private void createGuideUserSignUpEvent(Activity from, Activity to) {
        // Skipped when both screens are sign-up screens, so such a transition does not dequeue and
        // requeue the pending event.
        if (from != null && to != null && !(from instanceof SignUpActivity && to instanceof SignUpActivity)) {
            String registrationContext = getGuideUserRegistrationContext(to);
            // Example: from LoginActivity to OnboardingActivity queues GuideUserLogin with context
            // "onboarding"; a later step from SignUpActivity to LoginActivity dequeues that event
            // and queues GuideUserSignup with the same "onboarding" context. An empty context
            // queues nothing.
            if (!TextUtils.isEmpty(registrationContext)) {
                AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder().setEvent("GuideUserSignup")
                        .addProperty("context", registrationContext)
                        .build()
                );
            }
        }
    }

    private void createGuideUserLoginEvent(Activity from, Activity to) {
        // Same guard as for sign-up, applied to two login screens.
        if (from != null && to != null && !(from instanceof LoginActivity && to instanceof LoginActivity)) {
            String registrationContext = getGuideUserRegistrationContext(to);
            if (!TextUtils.isEmpty(registrationContext)) {
                AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder().setEvent("GuideUserLogin")
                        .addProperty("context", registrationContext)
                        .build()
                );
            }
        }
    }

    private String getGuideUserRegistrationContext(Activity from) {
        // Stays empty for screens not listed below, which callers treat as "queue nothing".
        String registrationContext  = "";
        if (from instanceof OnboardingActivity) {
            registrationContext = "onboarding";
        }
        else if (from instanceof EventActivity) {
            registrationContext = "my_schedule";
        }
        else if (from instanceof DiscoveryActivity) {
            registrationContext = "app_drawer";
        }
        else if (from instanceof LoginActivity || from instanceof SignUpForkActivity) {
            // The pending login event is consumed here even if its context turns out empty, so it
            // is gone from the queue afterwards.
            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
            if (event != null) { registrationContext = event.getProperty("context");}
        }
        else if (from instanceof SignUpActivity) {
            // Sign-up screens carry forward the context of the pending GuideUserSignup event in
            // the same way.
            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
            if (event != null) { registrationContext = event.getProperty("context");}
        }
        return registrationContext;
    }
}
