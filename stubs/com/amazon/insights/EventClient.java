// Stand-in for Amazon Insights' EventClient (com.amazon.insights, not on Maven Central): recorded
// events wait in memory until submitEvents writes their names to the device log (tag "Insights")
// and clears them; nothing leaves the machine.
package com.amazon.insights;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {

    private final List<Event> recorded = new ArrayList<>();

    EventClient() {
    }

    public Event createEvent(String eventType) {
        return new Event(eventType);
    }

    public synchronized void recordEvent(Event event) {
        recorded.add(event);
    }

    public synchronized void submitEvents() {
        for (Event event : recorded) {
            Log.i("Insights", "submitted " + event.name);
        }
        recorded.clear();
    }
}
