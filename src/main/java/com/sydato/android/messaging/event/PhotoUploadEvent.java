package com.sydato.android.messaging.event;

import java.io.File;

/**
 * Posted when a photo upload ends: SUCCESS with the uploaded file, FAILURE without one.
 */
public class PhotoUploadEvent {

    public enum EventType {
        SUCCESS,
        FAILURE
    }

    private final File file;
    private final EventType eventType;

    public PhotoUploadEvent(File file, EventType eventType) {
        this.file = file;
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
