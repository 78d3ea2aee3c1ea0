/*
 * Wraps the Amazon Insights SDK as an ABTester. The constructor builds the SDK instance from two
 * credential string resources and tags the user profile, and every other method goes through that
 * instance. getVariation starts a variation request and hands the result, wrapped as an
 * AmazonVariation, to whatever ABTestCallback setCallback stored. Tracking records named events on
 * the SDK's event client, submitEvents sends what was recorded, and shouldTrackEvent reads a
 * boolean resource so callers can skip tracking.
 */
package com.sydato.android.controller.abtesting;

import android.content.Context;
import android.provider.Settings;

import com.amazon.insights.AmazonInsights;
import com.amazon.insights.EventClient;
import com.amazon.insights.InsightsCallback;
import com.amazon.insights.InsightsCredentials;
import com.amazon.insights.InsightsOptions;
import com.amazon.insights.UserProfile;
import com.amazon.insights.Variation;
import com.amazon.insights.VariationSet;
import com.amazon.insights.error.InsightsError;
import com.sydato.android.R;

public class AmazonABTester implements ABTester {
    private final Context context;
    private ABTestCallback abTestCallback;
    private InsightsCredentials credentials;
    private AmazonInsights insightsInstance;

    public AmazonABTester(Context context) {
        this.context = context;

        // init must run here because every other method dereferences insightsInstance, which only
        // init assigns.
        init();
    }

    @Override
    public ABTester getVariation(final String projectName) {
        // The outcome is reported through the SDK callback, not the return value; returning this
        // lets a caller chain setCallback on the result.
        insightsInstance.getABTestClient().getVariations(projectName)
            .setCallback(new InsightsCallback<VariationSet>() {
                @Override
                public void onComplete(VariationSet variationSet) {
                    // The variation is looked up by the same project name that was requested.
                    Variation variation = variationSet.getVariation(projectName);
                    ABVariation abVariation = new AmazonVariation(variation);
                    AmazonABTester.this.postCompleteEvent(abVariation);
                }

                @Override
                public void onError(InsightsError error) {
                    // The callback gets no error detail; the InsightsError is dropped here.
                    AmazonABTester.this.postErrorEvent();
                }
            });

        return this;
    }

    @Override
    public void setCallback(ABTestCallback callback) {
        this.abTestCallback = callback;
    }

    @Override
    public void trackEnterTestEvent(String eventId) {
        // Enter and conversion events are recorded the same way through trackEvent; only the event
        // id tells them apart.
        trackEvent(eventId);
    }

    @Override
    public void trackConversionEvent(String eventId) {
        trackEvent(eventId);
    }

    @Override
    public void submitEvents() {
        EventClient eventClient = insightsInstance.getEventClient();
        eventClient.submitEvents();
    }

    @Override
    public boolean shouldTrackEvent() {
        return context.getResources().getBoolean(R.bool.use_analytics);
    }

    private void trackEvent(String eventId) {
        EventClient eventClient = insightsInstance.getEventClient();
        eventClient.recordEvent(eventClient.createEvent(eventId));
    }

    private void init() {
        credentials = AmazonInsights.newCredentials(context.getString(R.string.amazon_identifier_public),
            context.getString(R.string.amazon_identifier_private));

        InsightsOptions options = AmazonInsights.newOptions(true, true);
        insightsInstance = AmazonInsights.newInstance(credentials, context.getApplicationContext(), options);

        // Runs after insightsInstance is assigned, since it reads the user profile from that
        // instance.
        setUserProfile();
    }

    private void setUserProfile() {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);

        UserProfile userProfile = insightsInstance.getUserProfile();
        // Tags the profile with the device's Android ID and a fixed operating-system dimension.
        userProfile.addDimensionAsString("device_id", android_id);
        userProfile.addDimensionAsString("Operating System", "Android");
    }

    private void postCompleteEvent(ABVariation var) {
        // With no callback set, the variation or error is discarded without notice.
        if (abTestCallback != null) {
            abTestCallback.onComplete(var);
        }
    }

    private void postErrorEvent() {
        if (abTestCallback != null) {
            abTestCallback.onError();
        }
    }
}
