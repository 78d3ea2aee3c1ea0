// Stand-in for Amazon Insights' UserProfile (com.amazon.insights, not on Maven Central): there is
// no analytics service here to attach the dimensions to, so they are taken and dropped.
package com.amazon.insights;

public class UserProfile {

    UserProfile() {
    }

    public UserProfile addDimensionAsString(String name, String value) {
        return this;
    }
}
