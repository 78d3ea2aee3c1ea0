package com.sydato.android.controller.abtesting;

/**
 * Receives the answer to ABTester.getVariation.
 */
public interface ABTestCallback {

    void onComplete(ABVariation variation);

    /**
     * No variation could be had, so none is passed.
     */
    void onError();
}
