package com.sydato.android.controller.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: its name and its properties, in the order they were added.
 */
public class TrackerEvent {

    private final String event;
    /**
     * Insertion order keeps toString in the order the properties were added.
     */
    private final Map<String, Object> properties = new LinkedHashMap<>();

    /**
     * The entries are copied, so later changes to the builder leave this event as it is.
     */
    TrackerEvent(String event, Map<String, Object> properties) {
        this.event = event;
        this.properties.putAll(properties);
    }

    public String getEvent() {
        return event;
    }

    /**
     * Replaces any earlier value under the key; returns this event for chaining.
     */
    public TrackerEvent addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    /**
     * The value as text, or null when the key is not set.
     */
    public String getProperty(String key) {
        Object value = properties.get(key);
        // A missing key and a null value both give null.
        return value != null ? String.valueOf(value) : null;
    }

    @Override
    public String toString() {
        // Prints like "share {type=guide, id=3}".
        return event + " " + properties;
    }
}
