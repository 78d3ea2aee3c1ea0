/*
 * Builds the connections list for a user profile from fetched connection users: incoming requests
 * (view type 2) come first, limited by mNumIncomingRequestsToShow, then an optional toggle row, an
 * optional placeholder row, and then every other user (view type 7). refresh starts a fetch whose
 * result goes to setConnectionItems. setConnectionItems rebuilds mItemListAll and mItemList from
 * scratch, records where the shown requests end, and then calls onFinishedSettingAllItems.
 * getAllItems uses that recorded index to return only what follows the requests.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesConnectionsAdapter;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.attendees.connectionuser.GetConnectionUsers;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

public class UserProfileConnectionsAdapter extends AttendeesConnectionsAdapter {
    /**
     * A toggle row is added only when there are more incoming requests than this, so with a value
     * of 1 at least two requests are needed.
     */
    private final int MIN_INCOMING_REQUESTS = 1;

    public UserProfileConnectionsAdapter(Context mContext, View.OnClickListener mClickListener) {
        super(mContext, mClickListener);
    }

    @Override
    public List<AttendeeAdapterItem> getAllItems() {
        // Returns null, not an empty list, when nothing has been loaded yet.
        if (mItemList == null || mItemList.isEmpty()) {
            return null;
        }

        // Skips the shown requests, so the result starts at the toggle row, the placeholder or the
        // first other user. For example, with 3 requests shown the last index is 2 and the copy
        // starts at 3. With no requests the index is -1 and the copy starts at 0. Copying into a
        // new ArrayList detaches the result from mItemList.
        List<AttendeeAdapterItem> connections = new ArrayList<>(mItemList.subList(mLastIncomingRequestIndex + 1, mItemList.size()));
        return connections;
    }

    @Override
    public void refresh() {
        // The fetched list goes straight into setConnectionItems. Cancellation leaves the current
        // items as they are.
        new GetConnectionUsers(mContext, false, null) {
            @Override
            protected void onPostExecute(List<ConnectionUser> connectionUsers) {
                setConnectionItems(connectionUsers);
            }

            @Override
            protected void onCancelled() {
                // do nothing
            }
        }.execute();
    }

    @Override
    protected boolean shouldShowRowKeyline(int position) {
        // no keyline between an incoming request and the following "view more" / "view less" row
        if (getItemViewType(position) == 2 &&
                (getItemViewType(position + 1) == 4 ||
                        getItemViewType(position + 1) == 3)) {
            return false;
        } else {
            return super.shouldShowRowKeyline(position);
        }
    }

    @Override
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_connections_user_profile;
    }

    @Override
    protected int getMinIncomingRequestsToShow() {
        return MIN_INCOMING_REQUESTS;
    }

    /**
     * Steps must stay in this order, because mLastIncomingRequestIndex has to match the position
     * of the last request in mItemListAll for getAllItems to slice correctly.
     */
    protected void setConnectionItems(List<ConnectionUser> connectionUserList) {

        // INCOMING REQUESTS
        mIncomingRequests.clear();
        for (ConnectionUser connectionUser: connectionUserList) {
            if (connectionUser != null && "inbound".equals(connectionUser.getStatus())) {
                mIncomingRequests.add(new AttendeeAdapterItem(connectionUser, 2));
            }
        }

        // INCOMING REQUESTS INJECTOR
        mFirstIncomingRequestIndex = 0;

        mItemListAll.clear();
        int i = 0;
        for (AttendeeAdapterItem request : mIncomingRequests) {
            // A limit of -1 shows every request. For example, with a limit of 1 and 3 requests,
            // only the first is added, the loop breaks with i = 1, and the last index becomes 0.
            if (i < mNumIncomingRequestsToShow || mNumIncomingRequestsToShow == -1) {
                mItemListAll.add(request);
            } else {
                break;
            }

            i++;
        }

        // We subtract 1 because the first incoming request has position "0"
        mLastIncomingRequestIndex = (i - 1);

        // The row is type 4 when the limit is 0 or -1, and type 3 for any positive limit.
        if (mIncomingRequests.size() > getMinIncomingRequestsToShow()) {
            if (mNumIncomingRequestsToShow <= 0) {
                mItemListAll.add(new AttendeeAdapterItem(null, 4));
            } else {
                mItemListAll.add(new AttendeeAdapterItem(null, 3));
            }
        }

        // if no other items in list add in placeholder instructions item
        if (mItemListAll.isEmpty()
                && SessionState.getInstance(mContext).isUserLoggedIn()
                && CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
            // The placeholder (type 1) appears only when there are no incoming requests and no
            // toggle row, the user is logged in, and the user attends the guide.
            mItemListAll.add(new AttendeeAdapterItem(null, 1));
        }

        // PENDING REQUESTS AND CONNECTED
        for (ConnectionUser connectionUser: connectionUserList) {
            // A user with a null status is treated as not inbound, so it lands in this section.
            if (connectionUser != null && (connectionUser.getStatus() == null || !connectionUser.getStatus().equals("inbound"))) {
                mItemListAll.add(new AttendeeAdapterItem(connectionUser, 7));
            }
        }

        // mItemList starts as a copy, so later changes to it leave mItemListAll intact.
        mItemList = new ArrayList<>(mItemListAll);

        onFinishedSettingAllItems();
    }
}
