package com.sydato.android.controller.abtesting;

import com.sydato.android.app.GuidebookApplication;

/**
 * Gives the app's A/B tester, made on first use.
 */
public class ABTestingFactory {

    private static final ABTestingFactory INSTANCE = new ABTestingFactory();

    private ABTester tester;

    public static ABTestingFactory getInstance() {
        return INSTANCE;
    }

    public synchronized ABTester getABTester() {
        if (tester == null) {
            tester = new AmazonABTester(GuidebookApplication.INSTANCE);
        }
        return tester;
    }
}
