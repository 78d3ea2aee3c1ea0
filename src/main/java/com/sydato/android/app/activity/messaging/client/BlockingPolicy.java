/*
 * Wraps the client's policy list to block or unblock messages from one sender id. Each method
 * builds a new BLOCK policy for the id. Adding it, removing it and the membership test in
 * isBlocked therefore depend on policies with the same type and sender comparing as equal.
 */
package com.sydato.android.app.activity.messaging.client;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.policy.Policy;

public class BlockingPolicy {

    private final LayerClient layerClient;

    public BlockingPolicy(LayerClient layerClient) {
        this.layerClient = layerClient;
    }

    public void block(String userId) {
            layerClient.addPolicy(
                    Policy.builder(Policy.PolicyType.BLOCK)
                            .sentByUserId(userId)
                            .build());
    }

    public void unblock(String userId) {
            layerClient.removePolicy(
                    Policy.builder(Policy.PolicyType.BLOCK)
                            .sentByUserId(userId)
                            .build());
    }

    /**
     * Reads the current state first, so two calls in a row return the sender to where it started.
     */
    public void toggleBlock(String userId) {
        if (isBlocked(userId)) {
            unblock(userId);
        } else {
            block(userId);
        }
    }

    public boolean isBlocked(String userId) {
        return layerClient.getPolicies().contains(
                Policy.builder(Policy.PolicyType.BLOCK)
                        .sentByUserId(userId)
                        .build());
    }

}
