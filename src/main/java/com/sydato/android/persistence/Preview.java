/*
 * Observable holding the latest attendee search result for one guide. Each changed query starts a
 * new async search with a row limit fitted to the screen, and only the result of the most recently
 * started search is published.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.model.SearchResult;
import com.sydato.android.model.SmartObservable;
import com.sydato.android.util.DisplayUtil;
import com.sydato.android.util.Guide;

public class Preview extends SmartObservable<SearchResult> implements SearchAttendeesAsync.Listener {
    private final int limit;

    private final Context context;
    private final Guide guide;
    private String query = "";
    private SearchAttendeesAsync currentSearch;

    public Preview(Guide guide, Context context) {
        this.guide = guide;
        this.context = context;
        limit = calculateLimit();
    }

    private int calculateLimit() {
        // Example: an 800dp screen gives 800/70 = 11.43, truncated to 11, minus 2 = 9. Screens
        // under 210dp give 0 or less, which SearchAttendees treats as no limit.
        return (int) (DisplayUtil.getScreenHeightInDp(context) / 70.0) - 2;  // number of 70dp rows on screen, minus two
    }

    @Override
    public void onPostExecute(SearchResult result, SearchAttendeesAsync search) {
        // Identity check: results of searches that refresh has since replaced are dropped.
        if (currentSearch == search) {
            setData(result);
        }
    }

    public void search(String query) {
        // Null is folded into the empty string, so with the initial empty query, search(null) or
        // search("") starts nothing.
        if (query == null) {
            query = "";
        }

        if (!query.equals(this.query)) {
            this.query = query;
            refresh();
        }
    }

    /**
     * Replaces currentSearch before queueing, so any search still in flight is ignored when it
     * finishes. Calling this directly re-runs the same query.
     */
    public void refresh() {
        currentSearch = new SearchAttendeesAsync(query, limit, guide, context);
        currentSearch.setListener(this);
        currentSearch.queue();
    }
}
