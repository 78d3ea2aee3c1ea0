/*
 * Adapts an Amazon Insights Variation to ABVariation, passing each typed lookup and the caller's
 * default value straight to the SDK.
 */
package com.sydato.android.controller.abtesting;

import com.amazon.insights.Variation;

public class AmazonVariation implements ABVariation {
    private final Variation variation;

    /**
     * Protected, so outside this package only subclasses can wrap a Variation.
     */
    protected AmazonVariation(Variation var) {
        this.variation = var;
    }

    @Override
    public boolean getValueAsBoolean(String variable, boolean defValue) {
        return this.variation.getVariableAsBoolean(variable, defValue);
    }

    @Override
    public int getValueAsInt(String variable, int defValue) {
        return this.variation.getVariableAsInt(variable, defValue);
    }

    @Override
    public String getValueAsString(String variable, String defValue) {
        return this.variation.getVariableAsString(variable, defValue);
    }
}
