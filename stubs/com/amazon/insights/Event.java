// Stand-in for Amazon Insights' Event (com.amazon.insights, not on Maven Central): a named event.
package com.amazon.insights;

public class Event {

    final String name;

    Event(String name) {
        this.name = name;
    }
}
