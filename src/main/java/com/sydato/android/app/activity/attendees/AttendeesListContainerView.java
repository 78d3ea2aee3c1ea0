/*
 * Hosts the attendee RecyclerView and a check-in tip box, and keeps both in step with app-wide
 * events. setAdapter wires the adapter's load-finished callback, header decoration and a scroll
 * listener that reports whether the alert banner is on screen. EventBus delivery and the
 * attendance observer run only between attach and detach. During a search the adapter's leading
 * non-attendee rows are moved into mSearchStashItems. When the search finishes they go back at
 * position 0 and the list snaps to the top. The tip box shows unless the user is logged in and
 * attending the current guide.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.user_profile.AttendeesLoadedEvent;
import com.sydato.android.component.ComponentTipBox;
import com.sydato.android.messaging.event.AlphabetIndexerVisibilityEvent;
import com.sydato.android.messaging.event.AttendeeAlertBannerClicked;
import com.sydato.android.messaging.event.AttendeeSearchFinished;
import com.sydato.android.messaging.event.AttendeeSearchStarted;
import com.sydato.android.messaging.event.RecyclerViewItemAdded;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.android.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AttendeesListContainerView extends RelativeLayout {
    private RecyclerView mAttendeesListView;
    private AttendeesAdapter mAdapter;
    private ComponentTipBox mCheckInTipBox;
    /**
     * Holds the leading rows taken out of the adapter while a search runs. It is filled by
     * AttendeeSearchStarted and emptied again by AttendeeSearchFinished.
     */
    private ArrayList<AttendeeAdapterItem> mSearchStashItems = new ArrayList<>();

    private LoadingFinishedListener<PublicUser> mLoadingFinishedListener = new LoadingFinishedListener<PublicUser>() {
        @Override
        public void onFinished(List<PublicUser> list) {
            // Posted sticky, so a subscriber that registers after loading ends still gets the most
            // recent list.
            EventBus.getDefault().postSticky(new AttendeesLoadedEvent(list));
        }
    };

    /**
     * Runs whenever the current user's attendance set changes: it recomputes the tip box and, once
     * an adapter is set, the alert banner.
     */
    private SmartObserver<HashSet> mCurrentUserAttendingEventsSmartObserver = new SmartObserver<HashSet>(){

        @Override
        public void update(HashSet attendedEvents) {
            refreshCheckInTipBox();
            if (mAdapter != null) {
                mAdapter.refreshAttendeeAlertBanner();
            }
        }
    };

    public AttendeesListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs onFinishInflate to have set mAttendeesListView first. Each call adds one more header
     * decoration and scroll listener to the list.
     */
    public void setAdapter(AttendeesAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setLoadingFinishedListener(mLoadingFinishedListener);
        mAttendeesListView.setAdapter(adapter);
        mAttendeesListView.addItemDecoration(adapter.getHeaderDecor());
        mAttendeesListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateAlphabetIndexerVisibility();
            }
        });
    }

    public void updateAlphabetIndexerVisibility() {
        // When the adapter reports no banner, nothing is posted, so the last sticky visibility
        // event stays in effect.
        if (mAttendeesListView == null || mAdapter ==  null || !mAdapter.isBannerVisible()) {
            return;
        }

        boolean bannerFound = false;
        // getChildAt only walks the rows currently laid out, so a banner scrolled off screen is
        // not found.
        for (int i = 0; i < mAttendeesListView.getChildCount(); i++) {
            if (mAttendeesListView.getChildAt(i) instanceof AttendeeAlertBannerView) {
                bannerFound = true;
                break;
            }
        }
        // The indexer is shown exactly when no banner row is on screen.
        EventBus.getDefault().postSticky(new AlphabetIndexerVisibilityEvent(!bannerFound));
    }

    public int getChildAdapterPosition(View view) {
        return mAttendeesListView.getChildAdapterPosition(view);
    }

    public RecyclerView getAttendeesListView() {
        return mAttendeesListView;
    }

    public AttendeesAdapter getAdapter() {
        return mAdapter;
    }

    public void onEventMainThread(AdjustIncomingRequestsEvent event) {
        // Any action other than VIEW_ALL falls back to the shortened request list.
        switch(event.getViewAction()) {
            case VIEW_ALL:
                mAdapter.showAllRequests();
                break;
            default:
                mAdapter.showLessRequests();
                break;
        }
    }

    public void onEventMainThread(ToggleCheckInBannerEvent event) {
        if (mCheckInTipBox != null) {
            mCheckInTipBox.setVisibility(event.getShouldShow() ? View.VISIBLE : View.GONE);
        }
    }

    public void onEventMainThread(AttendeeSearchStarted attendeeSearchStarted) {
        //Hide the check-in box when user is searching
        if (mCheckInTipBox != null) {
            mCheckInTipBox.setVisibility(View.GONE);
        }
        // Cleared first so rows from an earlier search that never finished are not restored twice.
        mSearchStashItems.clear();

        if (mAdapter != null && mAdapter.getAllItems() != null) {
            // Stash the leading items whose view type comes before the attendee rows
            for (AttendeeAdapterItem curr : mAdapter.getAllItems()) {
                // Only the unbroken run of rows at the head with a view type below 5 is stashed.
                // For types [1, 2, 5, 5] the loop stashes two items, and the removal then covers
                // range 0 to 2.
                if (curr == null || curr.getViewType() >= 5) {
                    break;
                }
                mSearchStashItems.add(curr);
            }
            //Remove the stashed leading items while searching
            mAdapter.removeItemsInRange(0, mSearchStashItems.size());
        }
    }

    public void onEventMainThread(AttendeeSearchFinished attendeeSearchFinished) {
        if (mCheckInTipBox != null) {
            mCheckInTipBox.setVisibility(View.VISIBLE);
        }

        // The restore only happens if something was stashed, and only then does the list jump back
        // to the top.
        if (mAdapter != null && mSearchStashItems != null && !mSearchStashItems.isEmpty()) {
            mAdapter.addItems(mSearchStashItems, 0);
            mSearchStashItems.clear();
            snapToTop();
        }
        // Runs after the unconditional VISIBLE above, so the tip box ends up hidden again when the
        // user is logged in and attending.
        refreshCheckInTipBox();
    }

    public void onEventMainThread(AttendeeAlertBannerClicked event) {
        mAdapter.refreshAttendeeAlertBanner();
    }

    public void onEventMainThread(RecyclerViewItemAdded event) {
        snapToTop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor no bus registration or observer is added.
        if (!isInEditMode()) {
            EventBus.getDefault().register(this);

            CurrentUserAttendingEvents.getInstance().addObserver(mCurrentUserAttendingEventsSmartObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);

        // Removing the observer lets the attendance singleton drop its reference to this view.
        CurrentUserAttendingEvents.getInstance().deleteObserver(mCurrentUserAttendingEventsSmartObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Views are looked up here, so everything that touches mAttendeesListView or
            // mCheckInTipBox must run after inflation.
            mAttendeesListView = (RecyclerView) findViewById(R.id.attendeesList);

            LinearLayoutManagerWithCustomScrollers layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mAttendeesListView.setLayoutManager(layoutManager);

            mCheckInTipBox = (ComponentTipBox) findViewById(R.id.checkInTipBox);
            // Starts hidden until an event or refreshCheckInTipBox decides to show it.
            mCheckInTipBox.setVisibility(GONE);
        }
    }

    protected void search(String query) {
        if (mAdapter != null) {
            mAdapter.search(query);
        }
    }

    protected void refresh() {
        if (mAdapter != null) {
            mAdapter.refresh();
        }
        refreshCheckInTipBox();
    }

    private void refreshCheckInTipBox() {
        if (mCheckInTipBox != null) {
            // Shows the tip box when the user is logged out or is not attending
            // GlobalsUtil.GUIDE_ID, and hides it otherwise.
            if (!SessionState.getInstance(getContext()).isUserLoggedIn() || !CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                mCheckInTipBox.setVisibility(View.VISIBLE);
            } else {
                mCheckInTipBox.setVisibility(View.GONE);
            }
        }
    }

    private void snapToTop() {
        // Snapping needs the custom layout manager installed in onFinishInflate. With any other
        // manager this does nothing.
        if (mAttendeesListView != null && mAttendeesListView.getLayoutManager() != null &&
                mAttendeesListView.getLayoutManager() instanceof LinearLayoutManagerWithCustomScrollers) {
            ((LinearLayoutManagerWithCustomScrollers) mAttendeesListView.getLayoutManager()).snapToPosition(0);
        }
    }
}
