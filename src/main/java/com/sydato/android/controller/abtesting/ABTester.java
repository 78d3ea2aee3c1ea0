package com.sydato.android.controller.abtesting;

/**
 * An A/B testing service: asks for the variation of a test and records the events of the users
 * in it.
 */
public interface ABTester {

    /**
     * Asks for the variation of the test; the answer reaches the callback set on the returned
     * tester.
     */
    ABTester getVariation(String projectName);

    void setCallback(ABTestCallback callback);

    /**
     * Marks the user as having entered the test under this event.
     */
    void trackEnterTestEvent(String eventId);

    void trackConversionEvent(String eventId);

    /**
     * Sends the events recorded so far.
     */
    void submitEvents();

    boolean shouldTrackEvent();
}
