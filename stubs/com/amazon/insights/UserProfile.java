// Stand-in for Amazon Insights' UserProfile (com.amazon.insights, not on Maven Central): the
// dimensions attached to this user, kept in memory.
package com.amazon.insights;

import java.util.HashMap;
import java.util.Map;

public class UserProfile {

    private final Map<String, String> dimensions = new HashMap<>();

    UserProfile() {
    }

    public synchronized UserProfile addDimensionAsString(String name, String value) {
        dimensions.put(name, value);
        return this;
    }
}
