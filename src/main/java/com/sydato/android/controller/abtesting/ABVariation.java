package com.sydato.android.controller.abtesting;

/**
 * The variation of an A/B test the user is in: its variables, each with a default.
 */
public interface ABVariation {
    boolean getValueAsBoolean(String variable, boolean defValue);

    int getValueAsInt(String variable, int defValue);

    String getValueAsString(String variable, String defValue);
}
