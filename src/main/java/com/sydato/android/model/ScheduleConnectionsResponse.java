package com.sydato.android.model;

import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;

import java.util.List;

/**
 * The guide's limited sessions with their capacity and the connections attending each, read by
 * ScheduleConnectionsResponseDeserializer.
 */
public class ScheduleConnectionsResponse {
    /**
     * The list is kept as given, not copied, so later changes to the caller's list show here.
     */
    private final List<EventLimitedSync> events;

    public ScheduleConnectionsResponse(List<EventLimitedSync> events) {
        this.events = events;
    }

    public List<EventLimitedSync> getEvents() {
        return events;
    }
}
