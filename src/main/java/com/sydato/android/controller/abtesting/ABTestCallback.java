package com.sydato.android.controller.abtesting;

/**
 * Hears the variation asked for, or that it could not be had.
 */
public interface ABTestCallback {
    void onComplete(ABVariation variation);

    void onError();
}
