/*
 * Loads every attendee of the current guide with an empty query. It drops the signed-in user from
 * the results and hands the rest to the shared public-user adapter. refresh starts a new search
 * each time.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.activity.user_profile.PublicUserRecyclerViewAdapter;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SectionResult;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SearchAllAsync;
import com.sydato.android.persistence.SearchAttendeesTypeAsync;
import com.sydato.android.util.GlobalsUtil;

import java.util.Iterator;

public class AttendeesMessagingAdapter extends PublicUserRecyclerViewAdapter<PublicUser> {
    /**
     * Only the search stored here may update the items, so a newer refresh makes earlier pending
     * searches inert.
     */
    private SearchAttendeesTypeAsync mCurrentSearch;

    public AttendeesMessagingAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener, false);
    }

    @Override
    public void refresh() {
        searchAttendees();
    }

    @Override
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_attendees;
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        // Attendee rows use type 5, which sits above the leading-row types below 5 that the list
        // container stashes during a search.
        return 5;
    }

    private void searchAttendees() {
        mCurrentSearch =
            new SearchAllAsync("", 0, GlobalsUtil.GUIDE, mContext);
        mCurrentSearch.setListener(mSearchAttendeesAsyncListener);
        mCurrentSearch.queue();
    }

    private SearchAttendeesTypeAsync.Listener mSearchAttendeesAsyncListener = new SearchAttendeesTypeAsync.Listener<PublicUser>() {

        @Override
        public void onFinished(SectionResult<PublicUser> attendeeResult, SearchAttendeesTypeAsync<PublicUser> obj) {
            // Results from an older search are ignored; a null result sets the items to null.
            if (mCurrentSearch == obj && attendeeResult != null) {
                //Filter out current user
                Iterator<PublicUser> it = attendeeResult.getItems().iterator();
                while (it.hasNext()) {
                    PublicUser currItem = it.next();
                    // Uses the legacy id when it is non-empty and falls back to the plain id, then
                    // compares it with the current user's legacy id.
                    String userId = !TextUtils.isEmpty(currItem.getIdLegacy()) ? currItem.getIdLegacy() : currItem.getId();
                    if (userId.equals(CurrentUserState.getUserIdLegacy(mContext))) {
                        it.remove();
                    }
                }
                // Set only after the current user has been removed in place from the result's
                // list.
                setAllItems(attendeeResult.getItems());
            } else if (mCurrentSearch == obj) {
                setAllItems(null);
            }
        }
    };
}
