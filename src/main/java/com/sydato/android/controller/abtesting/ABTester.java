package com.sydato.android.controller.abtesting;

/**
 * An A/B testing service: hands out the variation of a test and records the test's events.
 */
public interface ABTester {
    /**
     * Asks for the variation of the test; it reaches the callback set on the returned tester.
     */
    ABTester getVariation(String projectName);

    void setCallback(ABTestCallback callback);

    void trackEnterTestEvent(String eventId);

    void trackConversionEvent(String eventId);

    void submitEvents();

    boolean shouldTrackEvent();
}
