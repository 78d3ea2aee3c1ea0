package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.app.activity.user_profile.AttendeesLoadedEvent;
import com.sydato.android.app.activity.user_profile.ConnectionChangedEvent;
import com.sydato.android.app.activity.user_profile.ConnectionsLoadedEvent;
import com.sydato.android.app.activity.user_profile.PublicUserRecyclerViewAdapter;
import com.sydato.android.component.ComponentPublicUserAlphabetIndexer;
import com.sydato.android.messaging.event.AddConnectionsEvent;
import com.sydato.android.messaging.event.AlphabetIndexerVisibilityEvent;
import com.sydato.android.messaging.event.AttendeeSearchFinished;
import com.sydato.android.messaging.event.AttendeeSearchStarted;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ListUtil;

import de.greenrobot.event.EventBus;

/**
 * Manages the display of the lists of attendees.
 */
public class AttendeesView extends RelativeLayout {

    private ViewPager mViewPager;
    private AttendeesPagerAdapter mPagerAdapter;
    private TabLayout mTabs;
    private View mLoadingOverlay;
    private MenuItem mSearchMenuItem;
    private boolean mInSearchMode = false;
    private ComponentPublicUserAlphabetIndexer mAlphabetIndexerAttendees;
    private ComponentPublicUserAlphabetIndexer mAlphabetIndexerConnections;
    private View mTabGroupKeyline;
    private boolean mAttendeesLoaded = false;
    private boolean mConnectionsLoaded = false;

    public AttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview the rest of setup is skipped, so every field stays null
        // there and later methods only work at runtime.
        if(isInEditMode()) {
            return;
        }

        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mPagerAdapter = new AttendeesPagerAdapter(getContext());

        // Picking an item in either list collapses an expanded search action view, so search does
        // not stay open after a selection.
        mPagerAdapter.setItemSelectedListener(new AttendeesPagerAdapter.ItemSelectedListener() {

            @Override
            public void onItemSelected() {
                if (mSearchMenuItem != null && mSearchMenuItem.isActionViewExpanded()) {
                    mSearchMenuItem.collapseActionView();
                }
            }

        });

        mViewPager.setAdapter(mPagerAdapter);

        mTabs = (TabLayout)findViewById(R.id.tab_group);
        // The tabs are bound to the pager before the page listener below is added, and that
        // listener is built around mTabs.
        mTabs.setupWithViewPager(mViewPager);
        // toggle the keyline and refresh the selected list when the user swipes between Connections and All Attendees
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs){

            @Override
            public void onPageSelected(int i) {
                toggleTabGroupKeyline();

                // only refresh the view if not currently in search mode
                if (!mInSearchMode) {
                    // Page 1 refreshes the attendees list and every other page refreshes the
                    // connections list.
                    if (i == 1) {
                        refreshAttendeesView();
                    } else {
                        refreshConnectionsView();
                    }
                }
            }
        });

        mLoadingOverlay = findViewById(R.id.loadingOverlayAttendeesView);
        mTabGroupKeyline = findViewById(R.id.tab_group_keyline);

        // disable the search Menu Item since the user cannot search unless there are attendees for us to search
        updateSearchMenuItemEnabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) return;

        // Each registration here is undone in onDetachedFromWindow. Adding one without its removal
        // keeps this view receiving callbacks after it leaves the window.
        EventBus.getDefault().register(this);
        // The same GUIDE_ID cast and application context are used on removal, so the same instance
        // is looked up.
        AttendeesState.getInstance((int) GlobalsUtil.GUIDE_ID, getContext().getApplicationContext()).addListener(mAttendeeStateListener);
        CurrentUserState.getInstance(getContext()).addObserver(mCurrentUserSmartObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Callbacks are removed before super, while this view is still attached.
        EventBus.getDefault().unregister(this);
        AttendeesState.getInstance((int) GlobalsUtil.GUIDE_ID, getContext().getApplicationContext()).removeListener(mAttendeeStateListener);
        CurrentUserState.getInstance(getContext()).deleteObserver(mCurrentUserSmartObserver);

        super.onDetachedFromWindow();
    }

    protected void refreshDataInBackground(boolean forceRefresh) {
        EventBus.getDefault().postSticky(new ToggleCheckInBannerEvent(false));
        // The overlay is hidden again only when an AttendeesLoadedEvent arrives.
        mLoadingOverlay.setVisibility(View.VISIBLE);
        RefreshAttendees.queue(GlobalsUtil.GUIDE, getContext(), forceRefresh);
    }

    /**
     * Refresh the lists of attendees and connections.
     */
    public void refresh() {
        // Only the attendees loaded handler hides this overlay. A connections load alone leaves it
        // showing.
        if (mLoadingOverlay.getVisibility() != View.VISIBLE) {
            mLoadingOverlay.setVisibility(View.VISIBLE);
        }

        refreshAttendeesView();
        refreshConnectionsView();
    }

    /**
     * Passes the lookup value to each list.
     */
    protected void search(String query) {
        AttendeesListContainerView attendeesListView = mPagerAdapter.getAttendeesListView();

        if (attendeesListView != null) {
            attendeesListView.search(query);
        }

        AttendeesConnectionListContainerView connectionListView = mPagerAdapter.getAttendeesConnectionListView();

        if (connectionListView != null) {
            connectionListView.search(query);
        }
    }

    /**
     * Disables the search menu item while this page is refreshing its views.
     */
    private void refreshAttendeesView() {
        // Clearing the flag disables search until the next AttendeesLoadedEvent sets it back to
        // true.
        mAttendeesLoaded = false;
        updateSearchMenuItemEnabled();

        AttendeesListContainerView view = mPagerAdapter.getAttendeesListView();
        if (null != view) {
            view.refresh();
        }
    }

    /**
     * Disables the search menu item while this page is refreshing its views.
     */
    private void refreshConnectionsView() {
        // Clearing the flag disables search until the next ConnectionsLoadedEvent sets it back to
        // true.
        mConnectionsLoaded = false;
        updateSearchMenuItemEnabled();

        AttendeesConnectionListContainerView view = mPagerAdapter.getAttendeesConnectionListView();
        if (null != view) {
            view.refresh();
        }
    }

    /**
     * Enables or disables the search menu item based on whether both the lists and connections have loaded.
     */
    public void updateSearchMenuItemEnabled() {
        if (null != mSearchMenuItem) {
            // Search is enabled only when both lists have reported a load since their last
            // refresh.
            mSearchMenuItem.setEnabled(mAttendeesLoaded && mConnectionsLoaded);
        }
    }

    public void setSearchMenuItem(MenuItem item) {
        mSearchMenuItem = item;
    }

    /**
     * On search started (triggered from the parent activity) this view must
     *  - post the search started event (so that the pager - if necessary - can hide the footer view)
     *  - hide the fast scroll alphabet indexers (since they dont have a relation to search results)
     */
    public void onAttendeeSearchStarted() {

        // The event is posted before the mode flag changes, so handlers run during the post still
        // see the view out of search mode.
        EventBus.getDefault().postSticky(new AttendeeSearchStarted());

        // While this is true, loaded and visibility events leave the indexers alone, and page
        // swipes skip refreshing.
        mInSearchMode = true;

        if (null != mAlphabetIndexerAttendees) {
            mAlphabetIndexerAttendees.setVisibility(GONE);
        }
        if (null != mAlphabetIndexerConnections) {
            mAlphabetIndexerConnections.setVisibility(GONE);
        }
    }

    /**
     * On exiting the search mode (triggered from the parent activity) this view must
     * - post the search finished event (so that the pager - if necessary - can show the footer view)
     * - enable the current alphabet indexer.
     */
    public void onAttendeeSearchFinished() {

        EventBus.getDefault().postSticky(new AttendeeSearchFinished());

        mInSearchMode = false;

        AttendeesListContainerView attListContainerView = mPagerAdapter.getAttendeesListView();

        // The attendees indexer is re-shown only if its list container exists. The connections
        // indexer is shown whenever it has been found.
        if (null != attListContainerView && null != mAlphabetIndexerAttendees) {
            mAlphabetIndexerAttendees.setVisibility(VISIBLE);
            attListContainerView.updateAlphabetIndexerVisibility();// call this so that the alpha index view knows it exists again
        }
        if (null != mAlphabetIndexerConnections) {
            mAlphabetIndexerConnections.setVisibility(VISIBLE);// doesn't account for whether we should show based on alphabet thresholds
        }
    }

    /**
     * If the event's source is not a search result, then update the AlphabetIndexer
     */
    public void onEventMainThread(AttendeesLoadedEvent event) {

        if (!mInSearchMode) {
            AttendeesListContainerView attListContainerView = mPagerAdapter.getAttendeesListView();

            // Nulls are removed before the emptiness check, so a list holding only nulls hides the
            // indexer.
            ListUtil.removeNullObjects(event.getUsers());

            if (null != attListContainerView && null != event.getUsers() && !event.getUsers().isEmpty()) {

                // The indexer is looked up on the first non-empty load. Until then it stays null,
                // and the search and visibility handlers skip it.
                if (mAlphabetIndexerAttendees == null) {
                    mAlphabetIndexerAttendees = (ComponentPublicUserAlphabetIndexer) findViewById(R.id.attendeesAlphabetIndexer);
                }

                if (mAlphabetIndexerAttendees != null) {
                    mAlphabetIndexerAttendees.updateAlphabetIndexer(event.getUsers(), attListContainerView.getAttendeesListView());
                }
            } else if (null != mAlphabetIndexerAttendees) {
                // remove the AlphabetIndexer if the attendee list is empty
                mAlphabetIndexerAttendees.setVisibility(GONE);
            }
        }

        // These steps run even in search mode, so a load always clears the overlay and can
        // re-enable search.
        toggleTabGroupKeyline();
        mLoadingOverlay.setVisibility(GONE);
        mAttendeesLoaded = true;
        updateSearchMenuItemEnabled();
    }

    /**
     * If the event's source is not a search result, then update the AlphabetIndexer
     */
    public void onEventMainThread(ConnectionsLoadedEvent event) {

        if (!mInSearchMode) {

            AttendeesConnectionListContainerView connListContainerView = mPagerAdapter.getAttendeesConnectionListView();

            ListUtil.removeNullObjects(event.getUsers());

            if (null != connListContainerView && null != event.getUsers() && !event.getUsers().isEmpty()) {

                if (mAlphabetIndexerConnections == null) {
                    mAlphabetIndexerConnections = (ComponentPublicUserAlphabetIndexer) findViewById(R.id.connectionsAlphabetIndexer);
                }

                if (null != mAlphabetIndexerConnections) {
                    mAlphabetIndexerConnections.updateAlphabetIndexer(event.getUsers(), connListContainerView.getConnectionsListView());
                    mAlphabetIndexerConnections.setVisibility(VISIBLE);
                }

            } else if (null != mAlphabetIndexerConnections) {
                // remove the AlphabetIndexer if the connection list is empty
                mAlphabetIndexerConnections.setVisibility(GONE);
            }
        }

        // Unlike the attendees handler, this handler leaves the loading overlay as it is.
        toggleTabGroupKeyline();
        mConnectionsLoaded = true;
        updateSearchMenuItemEnabled();
    }

    /**
     * Refresh the views for either tab if a connection has changed
     */
    public void onEventMainThread(ConnectionChangedEvent event) {
        // While visible, only the selected tab's list is refreshed: tab 0 refreshes connections,
        // any other tab refreshes attendees. While hidden, both lists are refreshed.
        if(isShown()) {
            if(mTabs.getSelectedTabPosition() == 0) {
                refreshConnectionsView();
            } else {
                refreshAttendeesView();
            }
        } else {
            refresh();
        }
    }

    public void onEventMainThread(AddConnectionsEvent addConnectionsEvent) {
        mTabs.getTabAt(0).select();
    }

    /**
     * Hides or shows the fast scroller controlled by this event.
     */
    public void onEventMainThread (AlphabetIndexerVisibilityEvent event) {
        // if the indexer is hidden or shown due to search mode, do nothing.
        if (null != mAlphabetIndexerAttendees && !mInSearchMode) {
            mAlphabetIndexerAttendees.setVisibility(event.getShouldShow() ? VISIBLE : GONE);
        }
    }

    // ensure the state of the alpha indexer and list remain in sync.
    // if the Attendees, or Connections state is updated, then the alpha index list needs to be synced with this change.
    private AttendeesState.Listener mAttendeeStateListener = new AttendeesState.Listener() {
        @Override
        public void update() {
            // Any attendees state change refreshes both lists, which also resets both loaded flags
            // and disables search until they reload.
            refresh();
        }

        @Override
        public void checked() {
            refresh();
        }
    };

    /**
     * The user may have logged in / or out.
     */
    private SmartObserver<CurrentUser> mCurrentUserSmartObserver = new SmartObserver<CurrentUser>() {
        @Override
        public void update(CurrentUser observable) {
            // A login or logout refreshes both lists in the same way.
            refresh();
        }
    };

    private void toggleTabGroupKeyline() {
        // Tab 0 checks the attendees list and any other tab checks the connections list. If that
        // list's container is absent, the keyline keeps its current visibility.
        int selectedIndex = mTabs.getSelectedTabPosition();
        if (selectedIndex == 0) {
            AttendeesListContainerView view = mPagerAdapter.getAttendeesListView();
            if (null != view) {
                mTabGroupKeyline.setVisibility(shouldShowTabGroupKeyline(view.getAdapter()) ? VISIBLE : GONE);
            }
        } else {
            AttendeesConnectionListContainerView view = mPagerAdapter.getAttendeesConnectionListView();
            if (null != view) {
                mTabGroupKeyline.setVisibility(shouldShowTabGroupKeyline(view.getAdapter()) ? VISIBLE : GONE);
            }
        }
    }

    private boolean shouldShowTabGroupKeyline(PublicUserRecyclerViewAdapter adapter) {
        // The keyline shows only when the first row of the list has view type 11 or 12.
        return adapter != null && (adapter.getItemViewType(0) == 11
                || adapter.getItemViewType(0) == 12);
    }
}
