/*
 * An attendee list narrowed to the users in a given attendance list. refresh clears the inherited
 * state and queues an attendee search for the current guide. onSearchAttendeesFinished keeps only
 * the users who match an attendance entry. When the user is logged in, it then merges connection
 * data, otherwise it sets the matched users directly. onRefreshStarted and onRefreshFinished are
 * empty hooks that subclasses can override.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeesAdapter;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.attendees.connectionuser.GetConnectionUsers;
import com.sydato.android.feed.model.Author;
import com.sydato.android.feed.model.card.Attendance;
import com.sydato.android.model.PublicUser;
import com.sydato.android.persistence.SearchAllAsync;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

public class LatestCheckinsAdapter extends AttendeesAdapter {

    private List<Attendance> mAttendanceList;

    public LatestCheckinsAdapter(Context context, List<Attendance> attendees) {
        super(context, null, false);
        mAttendanceList = attendees;
    }

    @Override
    public void refresh() {
        onRefreshStarted();

        // The inherited counters, items and connection map are reset before the new search, so
        // results from earlier refreshes do not mix in.
        mNumIncomingRequestsToShow = 0;
        mItemListAll.clear();
        mConnectionUserMap.clear();

        if (GlobalsUtil.GUIDE != null) {
            mCurrentSearch = new SearchAllAsync("", 0, GlobalsUtil.GUIDE, mContext);
            mCurrentSearch.setListener(searchAttendeesAsyncListener);
            mCurrentSearch.queue();
        } else {
            // Without a guide, no search runs. The list is cleared and the finished hook receives
            // null.
            setAllItems(null);
            onRefreshFinished(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // For rows of view type 6, the right-margin view is hidden before the superclass binds the
        // row.
        if (getItemViewType(position) == 6) {
            holder.itemView.findViewById(R.id.attendeeItemActionRightMargin).setVisibility(android.view.View.GONE);
        }

        super.onBindViewHolder(holder, position);
    }

    protected void onRefreshStarted() {
    }

    @Override
    protected void onSearchAttendeesFinished(final List<PublicUser> allItems) {

        // If either list is null, nothing is set and onRefreshFinished is not called.
        if (mAttendanceList != null && allItems != null) {

            final List<PublicUser> checkInCardList = new ArrayList<>();

            // Results follow the order of the attendance list, not the search order. Each entry
            // takes the first user whose id matches, or whose legacy id matches, and a null author
            // id never matches. A user in two entries is therefore added twice.
            for (Attendance attendance : mAttendanceList) {
                if (attendance != null && attendance.getUser() != null) {
                    Author checkInAuthor = attendance.getUser();
                    for (PublicUser user : allItems) {
                        if (user != null && checkInAuthor.getId() != null && (checkInAuthor.getId().equals(user.getId()) || (checkInAuthor.getIdLegacy() != null && checkInAuthor.getIdLegacy().equals(user.getIdLegacy())))) {
                            checkInCardList.add(user);
                            break;
                        }
                    }
                }
            }

            // For logged-in users, connections load asynchronously. If they come back null, no
            // items are set, but onRefreshFinished still receives the matched list.
            if (SessionState.getInstance(mContext).isUserLoggedIn()) {
                new GetConnectionUsers(mContext, true, GlobalsUtil.GUIDE_ID) {
                    @Override
                    protected void onPostExecute(final List<ConnectionUser> connectionUsers) {

                        if (connectionUsers != null) {
                            setAttendeeAndConnectionItems(checkInCardList, connectionUsers, false);
                        }

                        onRefreshFinished(checkInCardList);
                    }
                }.execute();
            } else {
                setAllItems(checkInCardList);
                onRefreshFinished(checkInCardList);
            }
        }
    }

    protected void onRefreshFinished(final List<PublicUser> allItems) {
    }

    @Override
    protected boolean shouldShowRowKeyline(int position) {
        // Every row except the last shows a keyline. For example, with 5 items, positions 0 to 3
        // return true and position 4 returns false.
        return position != getItemCount() - 1;
    }
}
