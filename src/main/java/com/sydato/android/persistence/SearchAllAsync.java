/*
 * Background task that runs the attendee search with a row limit and repackages the "other
 * attendees" section as a plain PublicUser list. Only the items are copied; the hasMore flag of
 * the search is not carried into the new result.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SectionResult;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.List;

public class SearchAllAsync extends SearchAttendeesTypeAsync {
    private final int limit;

    @Override
    protected SectionResult<PublicUser> search(SearchAttendees search) {
        SectionResult<Attendee> otherAttendees = search.search(limit).getOtherAttendees();
        final List<PublicUser> results = new ArrayList<PublicUser>();

        // With no section, the result holds an empty list rather than null.
        if (otherAttendees != null)
            results.addAll(otherAttendees.getItems());

        SectionResult<PublicUser> result = new SectionResult<PublicUser>();
        result.setItems(results);
        return result;
    }

    public SearchAllAsync(String query, int limit, Guide guide, Context context) {
        super(query, guide, context);
        this.limit = limit;
    }
}
