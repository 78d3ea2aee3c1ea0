package com.sydato.android.controller.abtesting;

import de.greenrobot.event.EventBus;

/**
 * Helper class for AB-Testing.
 */
public class ABTestUtil {
    /**
     * @param variationId Identifier of the AB-test project.
     * @return the tester that requests the variation for the test
     */
    public static ABTester getVariation(String variationId) {
        // ABTestingFactory's tester is fetched anew on every call, so nothing here holds a tester
        // between calls.
        ABTester tester = ABTestingFactory.getInstance().getABTester();

        // The result comes back through the callback set on the returned tester, so callers set it
        // on this return value.
        return tester.getVariation(variationId);
    }

    /**
     * Track a user entering an AB test.
     */
    public static void trackEnterTestEvent(String eventName) {
        final ABTester tester = ABTestingFactory.getInstance().getABTester();

        // Whether to record is left to the tester; with tracking off the event is dropped, not
        // queued.
        if (tester.shouldTrackEvent()) {
            tester.trackEnterTestEvent(eventName);
        }
    }

    /**
     * Track a conversion event for an AB test.
     */
    public static void trackConversionEvent(final String event) {
        final ABTester tester = ABTestingFactory.getInstance().getABTester();

        if (tester.shouldTrackEvent()) {
            tester.trackConversionEvent(event);
        }
    }

    /**
     * Submit the recorded AB Testing events.
     */
    public static void submitEvents() {
        final ABTester tester = ABTestingFactory.getInstance().getABTester();

        if (tester.shouldTrackEvent()) {
            tester.submitEvents();
        }
    }

    /**
     * Save the variation we're in for future events
     */
    public static void saveVariation(ABVariation variation) {
        // Only the last variation posted on EventBus is kept; a later save replaces the earlier one.
        EventBus.getDefault().postSticky(variation);
    }

    /**
     * @return the saved AB Test Variation
     */
    public static ABVariation getSavedVariation() {
        // Only an AmazonVariation is read back, so a variation saved under another class gives
        // null here.
        return EventBus.getDefault().getStickyEvent(AmazonVariation.class);
    }

    /**
     * Returns the experience from the saved AB Test Variation, or the default value if none is saved.
     */
    public static String getExperienceFromSavedVariation(String key, String defaultValue) {
        ABVariation variation = EventBus.getDefault().getStickyEvent(AmazonVariation.class);
        // Null when nothing has been saved yet, so the caller's default is returned instead.
        return (variation != null) ?
                variation.getValueAsString(key, defaultValue) : defaultValue;
    }
}
