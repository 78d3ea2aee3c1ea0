/*
 * Collects an event name and ordered properties. build() returns a TrackerEvent that copies the
 * properties, so later builder calls leave events already built unchanged.
 */
package com.sydato.android.controller.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackerEventBuilder {

    private String event;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public TrackerEventBuilder setEvent(String event) {
        this.event = event;
        return this;
    }

    public TrackerEventBuilder addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public TrackerEvent build() {
        // The event name is null if setEvent was never called.
        return new TrackerEvent(event, properties);
    }
}
