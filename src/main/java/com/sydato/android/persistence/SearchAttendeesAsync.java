/*
 * Task that runs one SearchAttendees with a fixed limit in execute, then hands the result and
 * itself to the listener in onPostExecute. Each instance opens its own GuidebookDatabase.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.model.SearchResult;
import com.sydato.android.network.Task;
import com.sydato.android.util.Guide;

public class SearchAttendeesAsync extends Task<SearchResult> {

    private final SearchAttendees search;
    private final int limit;
    /**
     * Must be set before the task finishes; a listener set afterwards is never called.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public SearchAttendeesAsync(String query, int limit, Guide guide, Context context) {
        this.search = new SearchAttendees(query, guide, new GuidebookDatabase(context), context);
        this.limit = limit;
    }

    @Override
    protected SearchResult execute() {
        return search.search(limit);
    }

    @Override
    protected void onPostExecute() {
        // The listener is optional. Passing this lets a caller such as Preview tell which of
        // several searches finished.
        if (null != listener)
            listener.onPostExecute(getResult(), this);
    }

    public interface Listener {
        public void onPostExecute(SearchResult result, SearchAttendeesAsync search);
    }
}
