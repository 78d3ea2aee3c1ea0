/*
 * Builds the attendee list for the current guide, merging search results with the signed-in user's
 * connections. refresh() resets the rows, keeping an alert banner row if one is already first, and
 * queues a search of all attendees. The listener drops results from a search that is no longer
 * current. When a user is logged in, a connections fetch follows, and its result is merged by
 * setAttendeeAndConnectionItems. Otherwise the raw attendees go to setAllItems. The banner flag
 * and the incoming-request index range are kept in step by refreshAttendeeAlertBanner, because the
 * banner always occupies row 0 and shifts every request row below it.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.attendees.connectionuser.GetConnectionUsers;
import com.sydato.android.app.activity.user_profile.PublicUserRecyclerViewAdapter;
import com.sydato.android.messaging.event.AlphabetIndexerVisibilityEvent;
import com.sydato.android.messaging.event.RecyclerViewItemAdded;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SectionResult;
import com.sydato.android.persistence.SearchAllAsync;
import com.sydato.android.persistence.SearchAttendeesTypeAsync;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendeesAdapter extends AttendeesWithIncomingRequestsAdapter<PublicUser> {

    protected Map<String,ConnectionUser> mConnectionUserMap = new HashMap<>();
    protected SearchAttendeesTypeAsync mCurrentSearch;
    protected AttendeeAdapterItem mFirstItem;
    protected boolean mBannerIsVisible = false;

    public AttendeesAdapter(Context ctx, View.OnClickListener onclickListener) {
        super(ctx, onclickListener, true);
    }

    public AttendeesAdapter(Context ctx, View.OnClickListener onclickListener, boolean lookForConnectionsOnly) {
        super(ctx, onclickListener, lookForConnectionsOnly);
    }

    public void refreshAttendeeAlertBanner() {
        // Adds or removes the banner at row 0 and posts AlphabetIndexerVisibilityEvent so the
        // indexer is hidden while the banner shows. Nothing changes if the banner is already in
        // the state the check asks for.
        if (AttendeeAlertBannerView.shouldShowAlertBanner(mContext)) {
            // Add the banner item, or do nothing if it's already there
            if (mItemListAll.isEmpty() || (mItemListAll.get(0) != null && mItemListAll.get(0).getViewType() != AttendeeAdapterItem.ALERT_BANNER)) {
                mBannerIsVisible = true;
                EventBus.getDefault().post(new AlphabetIndexerVisibilityEvent(false));
                // The item is inserted first and RecyclerViewItemAdded(0) is posted after it, so
                // listeners see row 0 only once it exists.
                addItem(null, AttendeeAdapterItem.ALERT_BANNER, 0);
                EventBus.getDefault().post(new RecyclerViewItemAdded(0));
                // Request rows that started at row 0 move down by one. For example, a range of
                // 0..2 becomes 1..3. A range starting anywhere else is left as it is.
                if (mFirstIncomingRequestIndex == 0) {
                    mFirstIncomingRequestIndex += 1;
                    mLastIncomingRequestIndex += 1;
                }
            }
        } else {
            // Hide the banner item if it exists
            if (!mItemListAll.isEmpty() && mItemListAll.get(0) != null) {
                if (mItemListAll.get(0).getViewType() == AttendeeAdapterItem.ALERT_BANNER) {
                    // If there are no requests and the logged-in user is attending, row 0 becomes
                    // a no-incoming-requests row rather than being removed.
                    if (mIncomingRequests.isEmpty() && SessionState.getInstance(mContext).isUserLoggedIn() && CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                        // Row 0 is reused in place, so the request indexes keep their values.
                        changeItem(null, AttendeeAdapterItem.NO_INCOMING_REQUESTS, 0);
                    } else {
                        removeItem(0);
                        // The range is shifted back only when it began right after the banner,
                        // undoing the shift made when the banner was added.
                        if (mFirstIncomingRequestIndex == 1) {
                            mFirstIncomingRequestIndex -= 1;
                            mLastIncomingRequestIndex -= 1;
                        }
                    }
                    mBannerIsVisible = false;
                    EventBus.getDefault().post(new AlphabetIndexerVisibilityEvent(true));
                }
            }
        }
    }

    public boolean isBannerVisible() {
        return mBannerIsVisible;
    }

    @Override
    public void refresh() {
        // show less connection requests for initial display
        showLessRequests();

        // The existing banner row is kept so that refreshAttendeeAlertBanner finds it at row 0 and
        // does not insert a second one.
        if (!mItemListAll.isEmpty() && mItemListAll.get(0).getViewType() == AttendeeAdapterItem.ALERT_BANNER) {
            mFirstItem = mItemListAll.get(0);
            mItemListAll.clear();
            mItemListAll.add(mFirstItem);
        } else {
            mItemListAll.clear();
        }

        // The map is emptied so that connections from an earlier load cannot turn attendees into
        // connection rows.
        mConnectionUserMap.clear();

        refreshAttendeeAlertBanner();

        // With no guide there is nothing to search, so the list is set empty at once.
        if (GlobalsUtil.GUIDE != null) {
            mCurrentSearch = new SearchAllAsync("", 0, GlobalsUtil.GUIDE, mContext);
            mCurrentSearch.setListener(searchAttendeesAsyncListener);
            mCurrentSearch.queue();
        } else {
            setAllItems(null);
        }
    }

    @Override
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_attendees;
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        return 6;
    }

    @Override
    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        return ViewHolderAttendee.create(parent);
    }

    @Override
    protected boolean shouldShowEmptyView() {
        // The empty view also shows when the only row is the banner.
        return (mItemList == null || mItemList.isEmpty()
                || mItemList.size() == 1 && mItemList.get(0) != null && mItemList.get(0).getViewType() == AttendeeAdapterItem.ALERT_BANNER);
    }

    @Override
    protected PublicUserRecyclerViewAdapter.EmptyViewHolder createEmptyView(ViewGroup parent) {
        return createEmptyView(parent, true);
    }

    @Override
    protected boolean shouldShowRowKeyline(int position) {
        // A type 2 row (an incoming request) gets no keyline when the next row is type 3 or type
        // 4, the rows added after the requests. Every other row defers to the parent class.
        if (getItemViewType(position) != 2) {
            return super.shouldShowRowKeyline(position);
        } else if (getItemViewType(position+1) == 4 ||
                getItemViewType(position+1) == 3) {
            return false;
        }
        return super.shouldShowRowKeyline(position);
    }

    protected void setAttendeeAndConnectionItems(final List<PublicUser> attendees, List<ConnectionUser> connections) {
        setAttendeeAndConnectionItems(attendees, connections, true);
    }

    /**
     * Appends rows after whatever mItemListAll already holds, which after refresh() is at most the
     * banner. Every connection is entered in mConnectionUserMap under its legacy id, whatever its
     * status. Only "inbound" connections become type 2 request rows, and only when
     * lookForConnectionsOnly is true.
     */
    protected void setAttendeeAndConnectionItems(final List<PublicUser> attendees, List<ConnectionUser> connections, boolean lookForConnectionsOnly) {
        mIncomingRequests.clear();
        for (ConnectionUser connection : connections) {
            if (lookForConnectionsOnly && connection.getStatus().equals("inbound")) {
                mIncomingRequests.add(new AttendeeAdapterItem(connection, 2));
            }

            mConnectionUserMap.put(connection.getIdLegacy(), connection);
        }

        int i = 0;
        if (lookForConnectionsOnly) {
            // the banner, when shown, occupies the first row
            int bannerOffset = mBannerIsVisible ? 1 : 0;
            // The request range starts after the banner. Example: banner shown, a limit of 2 and 5
            // inbound requests give first=1, i=2 and last=1+2-1=2. With no requests, last is one
            // less than first, an empty range.
            mFirstIncomingRequestIndex = bannerOffset;
            for (AttendeeAdapterItem incomingRequest : mIncomingRequests) {
                // A limit of -1 shows all requests, and any other value caps the count.
                if (i >= mNumIncomingRequestsToShow && mNumIncomingRequestsToShow != -1) {
                    break;
                }

                mItemListAll.add(incomingRequest);
                i += 1;
            }

            mLastIncomingRequestIndex = i + bannerOffset - 1;

            // The extra row shows only when there are more requests than the minimum. It is type 4
            // when the limit is 0 or -1, and type 3 when a positive limit is set.
            if (mIncomingRequests.size() > getMinIncomingRequestsToShow()) {
                if (mNumIncomingRequestsToShow <= 0) {
                    mItemListAll.add(new AttendeeAdapterItem(null, 4));
                } else {
                    mItemListAll.add(new AttendeeAdapterItem(null, 3));
                }
            }

            // The type 1 row is added only if no banner, request or extra row was added, the user
            // is logged in, and the user is attending the current guide.
            if (mItemListAll.isEmpty() && SessionState.getInstance(mContext).isUserLoggedIn() && CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                mItemListAll.add(new AttendeeAdapterItem(null, 1));
            }
        }

        // Each attendee is identified by its legacy id, or by its id when that is empty, and is
        // skipped if both are empty. An attendee matching a connection is shown through the
        // ConnectionUser object, but still as a type 6 row.
        for (PublicUser attendee : attendees) {
            String curAttendeeId;

            if (!TextUtils.isEmpty(attendee.getIdLegacy())) {
                curAttendeeId = attendee.getIdLegacy();
            } else {
                curAttendeeId = attendee.getId();
            }

            if (TextUtils.isEmpty(curAttendeeId)) {
                continue;
            }

            if (mConnectionUserMap.containsKey(curAttendeeId)) {
                ConnectionUser connectionUser = mConnectionUserMap.get(curAttendeeId);
                mItemListAll.add(new AttendeeAdapterItem(connectionUser, 6));
            } else {
                // if not a connection, it's an attendee
                mItemListAll.add(new AttendeeAdapterItem(attendee, 6));
            }
        }

        // mItemList is a separate copy of the full list, so filtering it leaves mItemListAll
        // intact.
        mItemList = new ArrayList<>(mItemListAll);

        onFinishedSettingAllItems();
    }

    protected SearchAttendeesTypeAsync.Listener searchAttendeesAsyncListener = new SearchAttendeesTypeAsync.Listener<PublicUser>() {
        @Override
        public void onFinished(final SectionResult<PublicUser> attendees, SearchAttendeesTypeAsync<PublicUser> runnable) {
            // The identity check discards results from a search replaced by a later refresh().
            // Those results, like a null result, lead to setAllItems(null).
            if (mCurrentSearch == runnable && attendees != null) {
                onSearchAttendeesFinished(attendees.getItems());
            } else {
                setAllItems(null);
            }
        }
    };

    protected void onSearchAttendeesFinished(final List<PublicUser> attendees) {
        if (SessionState.getInstance(mContext).isUserLoggedIn()) {
            // The search is captured so that, when the connections arrive, a refresh started in
            // the meantime can be detected and the stale merge skipped.
            final SearchAttendeesTypeAsync search = mCurrentSearch;
            GetConnectionUsers getConnections = new GetConnectionUsers(mContext, true, GlobalsUtil.GUIDE_ID) {
                @Override
                protected void onPostExecute(List<ConnectionUser> connections) {
                    // A null connections result, or one for an older search, leaves the list unchanged.
                    if (connections != null && search == mCurrentSearch) {
                        setAttendeeAndConnectionItems(attendees, connections);
                    }
                }
            };
            getConnections.execute();
        } else {
            setAllItems(attendees);
        }
    }
}
