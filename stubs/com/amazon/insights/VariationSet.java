// Stand-in for Amazon Insights' VariationSet (com.amazon.insights, not on Maven Central): with no
// A/B service here, every project gets a variation that holds no variables.
package com.amazon.insights;

public class VariationSet {

    VariationSet() {
    }

    public Variation getVariation(String projectName) {
        return new Variation();
    }
}
