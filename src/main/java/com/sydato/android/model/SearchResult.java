/*
 * Holds an attendee search's one section of other attendees, filled through the setter and read
 * back by callers.
 */
package com.sydato.android.model;

import com.sydato.android.appguidedatabase.Attendee;

/**
 * The sections of an attendee search.
 */
public class SearchResult {
    private SectionResult<Attendee> otherAttendees;

    public SectionResult<Attendee> getOtherAttendees() {
        return otherAttendees;
    }

    public void setOtherAttendees(SectionResult<Attendee> otherAttendees) {
        this.otherAttendees = otherAttendees;
    }
}
