// Stand-in for Amazon Insights' EventClient (com.amazon.insights, not on Maven Central): recorded
// events wait in memory until submitEvents moves them to the submitted ones; nothing leaves the
// machine.
package com.amazon.insights;

import java.util.ArrayList;
import java.util.List;

public class EventClient {

    private final List<Event> recorded = new ArrayList<>();
    private final List<Event> submitted = new ArrayList<>();

    EventClient() {
    }

    public Event createEvent(String eventType) {
        return new Event(eventType);
    }

    public synchronized void recordEvent(Event event) {
        recorded.add(event);
    }

    public synchronized void submitEvents() {
        submitted.addAll(recorded);
        recorded.clear();
    }
}
