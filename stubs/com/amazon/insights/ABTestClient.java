// Stand-in for Amazon Insights' ABTestClient (com.amazon.insights, not on Maven Central): with no
// A/B service here, every request is answered with a set that holds no variation.
package com.amazon.insights;

public class ABTestClient {

    ABTestClient() {
    }

    public InsightsHandler<VariationSet> getVariations(String... projectNames) {
        return new InsightsHandler<>(new VariationSet());
    }
}
