// Stand-in for Amazon Insights' InsightsOptions (com.amazon.insights, not on Maven Central): the
// delivery options that AmazonInsights.newOptions makes; nothing here delivers, so it holds none.
package com.amazon.insights;

public class InsightsOptions {

    InsightsOptions() {
    }
}
