package com.sydato.android.controller.abtesting;

import com.sydato.android.app.GuidebookApplication;

/**
 * Gives the A/B testing service of this app: Amazon Insights.
 */
public class ABTestingFactory {

    /**
     * Created eagerly, once per process.
     */
    private static final ABTestingFactory INSTANCE = new ABTestingFactory();

    public static ABTestingFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A new tester each call; the testers share the one Insights instance of the app, so events
     * recorded through one are submitted through another.
     */
    public ABTester getABTester() {
        // Built on the application, not a caller's context, so a tester can outlive the screen
        // that asked for it.
        return new AmazonABTester(GuidebookApplication.INSTANCE);
    }
}
