/*
 * Holds a fixed user ID and name for an Actor, set once in the constructor and returned unchanged
 * by the two getters.
 */
package com.calroto.sdk.internal.messaging.models;

import com.calroto.sdk.messaging.Actor;

public class ActorImpl extends Actor {
    private String userId;
    private String name;

    public ActorImpl(String userId, String name) {
        super();
        this.userId = userId;
        this.name = name;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getName() {
        return name;
    }
}
