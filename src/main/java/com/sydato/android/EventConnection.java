/*
 * Plain holder for one row that pairs an event id with a user id string; EventConnectionDao builds
 * it with the three-argument constructor or fills it through the setters, and reads it back
 * through the getters.
 */
package com.sydato.android;

/**
 * Entity mapped to table "EVENT_CONNECTION".
 */
public class EventConnection {

    /**
     * Row key; if it is null at insert, the DAO writes back the row id SQLite assigns.
     */
    private Long id;
    private Long eventId;
    private String userId;

    public EventConnection() {
    }

    public EventConnection(Long id, Long eventId, String userId) {
        this.id = id;
        this.eventId = eventId;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
