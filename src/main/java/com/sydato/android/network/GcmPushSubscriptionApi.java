package com.sydato.android.network;

import java.util.List;

import support_retrofit.client.Response;
import support_retrofit.http.Body;
import support_retrofit.http.POST;

/**
 * Push subscriptions on the API server: which guides send their pushes to a device's push
 * token.
 */
public interface GcmPushSubscriptionApi {

    /**
     * Replaces the guides that the token is subscribed to.
     */
    @POST("/service/v2/push/subscription/")
    Response subscribe(@Body Subscription subscription);

    /**
     * The subscribe body. Because the call replaces the subscription, guides must hold every guide
     * the token should keep, and an empty list leaves it subscribed to none.
     */
    class Subscription {
        final String token;
        final String platform = "android";
        final List<Integer> guides;

        public Subscription(String token, List<Integer> guides) {
            this.token = token;
            this.guides = guides;
        }
    }
}
