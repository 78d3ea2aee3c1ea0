// Stand-in for Amazon Insights' AmazonInsights (com.amazon.insights, not on Maven Central): there
// is no A/B testing or analytics service here. The A/B client answers every project with no
// variation, so each variable takes its default; events are recorded and submitted in memory. One
// instance is kept per public identifier, as the service keeps one per app.
package com.amazon.insights;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AmazonInsights {

    private static final Map<String, AmazonInsights> INSTANCES = new HashMap<>();

    private final ABTestClient abTestClient = new ABTestClient();
    private final EventClient eventClient = new EventClient();
    private final UserProfile userProfile = new UserProfile();

    private AmazonInsights() {
    }

    public static InsightsCredentials newCredentials(String publicKey, String privateKey) {
        return new InsightsCredentials(publicKey);
    }

    public static InsightsOptions newOptions(boolean allowEventCollection, boolean allowWANDelivery) {
        return new InsightsOptions();
    }

    public static synchronized AmazonInsights newInstance(InsightsCredentials credentials,
            Context context, InsightsOptions options) {
        AmazonInsights instance = INSTANCES.get(credentials.publicKey);
        if (instance == null) {
            instance = new AmazonInsights();
            INSTANCES.put(credentials.publicKey, instance);
        }
        return instance;
    }

    public ABTestClient getABTestClient() {
        return abTestClient;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
