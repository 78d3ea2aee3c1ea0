// Stand-in for Amazon Insights' InsightsCredentials (com.amazon.insights, not on Maven Central):
// the app's public identifier, under which AmazonInsights keeps its one instance.
package com.amazon.insights;

public class InsightsCredentials {

    final String publicKey;

    InsightsCredentials(String publicKey) {
        this.publicKey = publicKey;
    }
}
