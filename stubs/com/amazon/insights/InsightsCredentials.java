// Stand-in for Amazon Insights' InsightsCredentials (com.amazon.insights, not on Maven Central):
// the app's public and private identifiers.
package com.amazon.insights;

public class InsightsCredentials {

    final String publicKey;
    final String privateKey;

    InsightsCredentials(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
