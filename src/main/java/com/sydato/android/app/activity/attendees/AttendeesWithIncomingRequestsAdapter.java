/*
 * Shows a list of incoming connection requests that can be collapsed to a minimum count or
 * expanded to all of them. The full request set is kept in mIncomingRequests, and the displayed
 * item lists hold only the inclusive index range
 * mFirstIncomingRequestIndex..mLastIncomingRequestIndex. refreshIncomingRequests removes or
 * inserts the surplus rows in both item lists and notifies the RecyclerView. It then replaces the
 * row after the last shown request with a button item. These indices must match the lists'
 * contents before any refresh, because every subList range is computed from them.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.view.View;

import com.sydato.android.app.activity.user_profile.PublicUserRecyclerViewAdapter;
import com.sydato.android.model.PublicUser;

import java.util.ArrayList;

/**
 * Allows showing of Incoming Connection Requests in {@link PublicUserRecyclerViewAdapter}.
 * Redundant Incoming Requests are collapsed (displays a button which can be used to expand those views)
 */
public abstract class AttendeesWithIncomingRequestsAdapter<T extends PublicUser> extends PublicUserRecyclerViewAdapter<T> {

    /**
     * Default count of requests kept visible when collapsed; subclasses can change it by
     * overriding getMinIncomingRequestsToShow.
     */
    private final int MIN_INCOMING_REQUESTS = 2;
    protected ArrayList<AttendeeAdapterItem> mIncomingRequests = new ArrayList<>();
    /**
     * Inclusive positions, in mItemListAll and mItemList, of the first and last request row
     * currently displayed.
     */
    protected int mFirstIncomingRequestIndex;
    protected int mLastIncomingRequestIndex;
    /**
     * Stored by the show methods, where -1 means all. refreshIncomingRequests does not read it; it
     * decides from the current index range.
     */
    protected int mNumIncomingRequestsToShow = 0;

    public AttendeesWithIncomingRequestsAdapter(Context context, View.OnClickListener listener){
        super(context,listener,true);
        mFirstIncomingRequestIndex = 0;
        mLastIncomingRequestIndex = 0;
        mNumIncomingRequestsToShow = getMinIncomingRequestsToShow();
    }

    public AttendeesWithIncomingRequestsAdapter(Context context, View.OnClickListener listener, boolean useSections){
        super(context,listener,useSections);
        mFirstIncomingRequestIndex = 0;
        mLastIncomingRequestIndex = 0;
        mNumIncomingRequestsToShow = getMinIncomingRequestsToShow();
    }

    /**
     * Shows all of the Incoming Connection Requests
     */
    public void showAllRequests(){
        // Both show methods end in the same refresh, so the result depends on whether the shown
        // range is currently collapsed or expanded.
        setNumIncomingRequestsToShow(-1);
    }

    /**
     * Will show a few of the incoming Connection Requests.
     */
    public void showLessRequests(){
        setNumIncomingRequestsToShow(getMinIncomingRequestsToShow());
    }

    protected int getMinIncomingRequestsToShow() {
        return MIN_INCOMING_REQUESTS;
    }

    /**
     * If enough requests are shown, collapses them to the minimum and shows the 'view all' button.
     * Else, expands all of them and shows 'view less'.
     */
    protected void refreshIncomingRequests() {
        // Nothing changes when there are no more requests than the minimum, or when the item list
        // is empty.
        if(mIncomingRequests.size() > getMinIncomingRequestsToShow() && !mItemListAll.isEmpty()){
            // Shown count is last - first + 1. Example with min 2, first 1, last 5 (five shown): 4
            // >= 2, so rows 3..5 are cleared, 3 removals are notified at 3, and last becomes 2.
            if( (mLastIncomingRequestIndex - mFirstIncomingRequestIndex) >= getMinIncomingRequestsToShow()){
                mItemListAll.subList(mFirstIncomingRequestIndex+getMinIncomingRequestsToShow(), mLastIncomingRequestIndex+1).clear();
                // The two lists are edited in step, and mItemList is skipped when null.
                if(mItemList != null) {
                    mItemList.subList(mFirstIncomingRequestIndex + getMinIncomingRequestsToShow(), mLastIncomingRequestIndex + 1).clear();
                }
                notifyItemRangeRemoved(mFirstIncomingRequestIndex + getMinIncomingRequestsToShow(), (mLastIncomingRequestIndex - mFirstIncomingRequestIndex - getMinIncomingRequestsToShow()) + 1);
                mLastIncomingRequestIndex = mFirstIncomingRequestIndex+getMinIncomingRequestsToShow()-1;
                // The row that is now last is rebound.
                notifyItemChanged(mLastIncomingRequestIndex);
                switchToViewAllButton();
            }else{
                // Expanding with first 1, last 2 and five requests: requests 2..4 are inserted at
                // index 3, 3 insertions are notified, and last becomes 5.
                mItemListAll.addAll(mLastIncomingRequestIndex+1,mIncomingRequests.subList(getMinIncomingRequestsToShow(),mIncomingRequests.size()));
                if(mItemList != null){
                    mItemList.addAll(mLastIncomingRequestIndex+1,mIncomingRequests.subList(getMinIncomingRequestsToShow(),mIncomingRequests.size()));
                }
                notifyItemRangeInserted(mLastIncomingRequestIndex+1,(mIncomingRequests.size()-getMinIncomingRequestsToShow()));
                // This notifies the previous last row, because the index is moved only on the next
                // line.
                notifyItemChanged(mLastIncomingRequestIndex);
                mLastIncomingRequestIndex = mFirstIncomingRequestIndex + mIncomingRequests.size()-1;
                switchToViewLessButton();
            }
        }
    }

    /**
     * Switches 'view less' button to 'view all' if more requests than being displayed
     */
    private void switchToViewAllButton(){
        switchIncomingRequestsButton(3);
    }

    /**
     * Switches 'view all' to 'view less' button
     */
    private void switchToViewLessButton(){
        switchIncomingRequestsButton(4);
    }

    /**
     * Assumes the button row sits directly after the last shown request. It swaps the button row
     * in mItemList only, replacing it with a new item with no user and the given view type.
     */
    private void switchIncomingRequestsButton(int viewType){
        if(mItemList != null && mIncomingRequests != null){
            if( mIncomingRequests.size() > getMinIncomingRequestsToShow() ){
                mItemList.remove(mLastIncomingRequestIndex+1);
                mItemList.add(mLastIncomingRequestIndex + 1, new AttendeeAdapterItem(null,viewType));
                notifyItemChanged(mLastIncomingRequestIndex + 1);
            }
        }
    }

    private void setNumIncomingRequestsToShow(int numIncomingRequests){
        mNumIncomingRequestsToShow = numIncomingRequests;
        refreshIncomingRequests();
    }
}
