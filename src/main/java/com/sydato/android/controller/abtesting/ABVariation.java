package com.sydato.android.controller.abtesting;

/**
 * The variation of an A/B test that this user is in: its variables, each read with the default
 * that applies when the variation doesn't set it.
 */
public interface ABVariation {

    /**
     * The default comes back when the variation doesn't set the variable.
     */
    boolean getValueAsBoolean(String variable, boolean defValue);

    int getValueAsInt(String variable, int defValue);

    String getValueAsString(String variable, String defValue);
}
