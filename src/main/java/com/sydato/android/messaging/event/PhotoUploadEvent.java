package com.sydato.android.messaging.event;

import java.io.File;

/**
 * Posted when a photo upload has ended: the uploaded image file (null after a failure) and how it
 * ended.
 */
public class PhotoUploadEvent {

    public enum EventType {
        SUCCESS,
        FAILURE
    }

    private final File mFile;
    private final EventType mEventType;

    /**
     * Pass null for the file when eventType is FAILURE.
     */
    public PhotoUploadEvent(File file, EventType eventType) {
        mFile = file;
        mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }
}
