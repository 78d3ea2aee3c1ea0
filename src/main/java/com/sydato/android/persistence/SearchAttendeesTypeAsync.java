/*
 * Generic base task for attendee searches whose result is a SectionResult of T. Subclasses decide
 * in search how to query and shape the result, while the base owns the SearchAttendees built from
 * the constructor's query and notifies the optional listener afterwards.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SectionResult;
import com.sydato.android.network.Task;
import com.sydato.android.util.Guide;

public abstract class SearchAttendeesTypeAsync<T extends PublicUser> extends Task<SectionResult<T>> {

    private final SearchAttendees search;
    private Listener<T> listener;

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    /**
     * Called from execute with the SearchAttendees built in the constructor; execute is final, so
     * every search goes through this.
     */
    protected abstract SectionResult<T> search(SearchAttendees search);

    public SearchAttendeesTypeAsync(String query, Guide guide, Context context) {
        this.search = new SearchAttendees(query, guide, new GuidebookDatabase(context), context);
    }

    @Override
    protected final SectionResult<T> execute() {
        return search(search);
    }

    @Override
    protected void onPostExecute() {
        // As with the attendee task, a listener set after completion misses the result, and
        // passing this identifies which search ended.
        if (null != listener)
            listener.onFinished(getResult(), this);
    }


    public interface Listener<T extends PublicUser> {

        public void onFinished(SectionResult<T> result, SearchAttendeesTypeAsync<T> search);
    }
}
