// Stand-in for Amazon Insights' InsightsOptions (com.amazon.insights, not on Maven Central): the
// two delivery switches given to AmazonInsights.newOptions.
package com.amazon.insights;

public class InsightsOptions {

    final boolean allowEventCollection;
    final boolean allowWANDelivery;

    InsightsOptions(boolean allowEventCollection, boolean allowWANDelivery) {
        this.allowEventCollection = allowEventCollection;
        this.allowWANDelivery = allowWANDelivery;
    }
}
