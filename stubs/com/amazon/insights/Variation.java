// Stand-in for Amazon Insights' Variation (com.amazon.insights, not on Maven Central): a variation
// with no variables, so every getter returns the default it is given.
package com.amazon.insights;

public class Variation {

    Variation() {
    }

    public boolean getVariableAsBoolean(String variableName, boolean defaultValue) {
        return defaultValue;
    }

    public int getVariableAsInt(String variableName, int defaultValue) {
        return defaultValue;
    }

    public String getVariableAsString(String variableName, String defaultValue) {
        return defaultValue;
    }
}
