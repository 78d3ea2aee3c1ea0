/*
 * Checks how A/B variations are saved and read back, and that test events are sent when the
 * sign-in screen closes. The start test only idles the main looper and expects an AmazonVariation
 * to be saved with the onboarding default. Teardown drops the sticky variation so the next test
 * starts without one.
 */
package com.sydato.android.controller.abtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydato.android.app.activity.registration.LoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ABTestUtilTest {

    @After
    public void forgetVariation() {
        // The saved variation is taken off the default bus's sticky events, so no test sees one
        // left over from another.
        EventBus.getDefault().removeStickyEvent(AmazonVariation.class);
    }

    @Test
    public void startSavesTheOnboardingVariationWithItsDefaults() {
        // Idling lets the start-up variation request finish and be saved.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ABTestUtil.getSavedVariation() instanceof AmazonVariation);
        // Asking for ExperienceChosen gives back the default, OnboardingWithExplore.
        assertEquals("OnboardingWithExplore",
                ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "OnboardingWithExplore"));
    }

    @Test
    public void theLastSavedVariationIsKept() {
        final List<ABVariation> answers = new ArrayList<>();
        ABTestCallback callback = new ABTestCallback() {
            @Override
            public void onComplete(ABVariation variation) {
                answers.add(variation);
            }

            @Override
            public void onError() {
            }
        };
        ABTestUtil.getVariation("onboarding_experiment_2").setCallback(callback);
        // Two requests with the same callback, so answers holds two variations after the idle.
        ABTestUtil.getVariation("onboarding_experiment_2").setCallback(callback);
        shadowOf(Looper.getMainLooper()).idle();

        ABTestUtil.saveVariation(answers.get(0));
        ABTestUtil.saveVariation(answers.get(1));

        // The second save replaces the first, and the later object is returned.
        assertSame(answers.get(1), ABTestUtil.getSavedVariation());
    }

    @Test
    public void testEventsAreSubmittedWhenTheSignInScreenIsLeft() {
        ABTestUtil.trackEnterTestEvent("GuidebookOnboardFlowEntrance");
        ABTestUtil.trackConversionEvent("GuideUserSignup");
        // Taking LoginActivity through its whole lifecycle is what submits the queued events.
        // Their submission is read from the Insights log tag.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();

        List<String> submitted = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Insights")) {
            submitted.add(item.msg);
        }
        assertTrue(submitted.contains("submitted GuidebookOnboardFlowEntrance"));
        assertTrue(submitted.contains("submitted GuideUserSignup"));
    }
}
