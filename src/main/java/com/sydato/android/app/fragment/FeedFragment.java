/*
 * Shows the current guide's feed of cards, drawing first from a local FeedCache and fetching from
 * the server when the cache is empty, or on pull-to-refresh once the cache is more than a minute
 * old. Fetched cards replace the cache and pass through an async filter task before the adapter
 * receives them, after which onFinishedSettingAllItems resets the overlay, post button and refresh
 * spinner. While resumed, a FeedUpdateThread fetches in the background and compares card and
 * comment counts with the adapter; on a difference it stores the cards and shows an update pill
 * that swaps them in when tapped. EventBus events from other screens add, delete or redraw cards
 * in both the adapter and the cache. onAttach must run before onResume (it sets
 * mObservableActivity), and onCreateView must create mFeedCache before onResume opens it.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.app.activity.photos.PhotoUploader;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.app.activity.user_profile.ConnectionChangedEvent;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.component.ComponentSpinner;
import com.sydato.android.factory.AuthorFactory;
import com.sydato.android.feed.AsyncFeedFilterTask;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.FeedAdapterItem;
import com.sydato.android.feed.model.card.Attendance;
import com.sydato.android.feed.model.card.CheckIn;
import com.sydato.android.feed.model.card.FeedCard;
import com.sydato.android.feed.model.card.LatestCheckIn;
import com.sydato.android.feed.model.card.Photos;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.feed.model.card.Posting;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.messaging.event.OpenCreatePostEvent;
import com.sydato.android.messaging.event.PhotoUploadEvent;
import com.sydato.android.messaging.event.UserSignedOutEvent;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RestClient;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.android.ui.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ColorUtil;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.android.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class FeedFragment extends ModuleFragment {

    private static final String TAG = "FeedFragment";

    public static final int LOGIN_REQUEST_CODE = 11;

    /**
     * One minute. Serves both as the staleness threshold for pull-to-refresh and as the update
     * thread's wait before checking the server.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private RestClient mClient;

    private FeedItemAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private FloatingActionButton mFloatingActionButton;

    private RecyclerView.LayoutManager mLayoutManager;

    private PhotoUploader mPhotoUploader;

    private View mContentView;

    private SwipeRefreshLayout mSwipeContainer;

    private View mLoadingOverlay;

    private ObservableActivity mObservableActivity;

    private FeedUpdateThread mFeedUpdateThread;

    /**
     * Set only by the cache scan in onCreateView. Together with FeedUtil.isUserPostingDisabled()
     * it decides whether the post button is hidden.
     */
    private boolean hasUserPost = false;

    /**
     * True from the moment a 401 on an SSO client opens the SSO login until onActivityResult
     * consumes that login result, so the result leads to a feed fetch rather than the create-post
     * screen.
     */
    private boolean mSSOFeedLoginPending = false;

    private ComponentButton mUpdatePill;

    private ComponentSpinner mCopySpinner;

    /**
     * Written by FeedUpdateThread off the main thread and read by the pill's click handler on the
     * main thread. Holds the newer server cards until the user taps the pill.
     */
    private List<? super FeedCard> mAvailableFeedUpdateCards;

    private FeedCache mFeedCache;

    /**
     * Holds the card from a COPY event until the user picks the spinner's copy option, which then
     * clears it.
     */
    private FeedCard mCopyFeedCard;

    private static final boolean FILTER_FEED_ITEMS = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The retained instance keeps mClient, mPhotoUploader and the cache across configuration
        // changes, while onCreateView rebuilds the views each time.
        setRetainInstance(true);
        mPhotoUploader = new PhotoUploader(-1);
        // Every asynchronous feed fetch made through this client reports to mGetFeedCallback.
        mClient = new RestClient(GetFeedResponse.class, mGetFeedCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.activity_feed, container, false);
        // On first creation mAdapter is still null, so the non-empty (darkened) background is used
        // until items are set.
        refreshFeedBackgroundColor();

        mRecyclerView = (RecyclerView)mContentView.findViewById(R.id.feed_recycler_view);
        mLoadingOverlay = mContentView.findViewById(R.id.loading_overlay_feed);
        mFloatingActionButton = (FloatingActionButton)mContentView.findViewById(R.id.fabBtn);
        mSwipeContainer = (SwipeRefreshLayout)mContentView.findViewById(R.id.swipeContainer);

        mLayoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new FeedItemAdapter<>(getContext());
        mRecyclerView.setAdapter(mAdapter);

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreatePost();
            }
        });

        mUpdatePill = (ComponentButton)mContentView.findViewById(R.id.feedUpdatePill);
        mUpdatePill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdatePill.setVisibility(View.GONE);

                mRecyclerView.setOnScrollListener(null);

                // Null until the update thread has found changes at least once.
                if (mAvailableFeedUpdateCards != null) {
                    cacheFeedCards(mAvailableFeedUpdateCards);
                    // A copy is handed to the async filter because the shared list is cleared just
                    // below, possibly before the filter task reads it.
                    filterAndSetFeedItems(new ArrayList<>(mAvailableFeedUpdateCards));

                    ((LinearLayoutManagerWithCustomScrollers) mRecyclerView.getLayoutManager()).snapToPosition(0);

                    mAvailableFeedUpdateCards.clear();
                }
            }
        });
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetches only when the cache was last checked more than a minute ago. For
                // example, a check 40000 ms ago is under 60000, so no request is made and the
                // spinner is simply stopped.
                if(mFeedCache != null && System.currentTimeMillis() - mFeedCache.getLastTimeChecked() > UPDATE_INTERVAL_MS) {
                    getFeedItems();
                    FeedUtil.trackRefresh(true);
                } else {
                    FeedUtil.trackRefresh(false);
                    onFinishedSettingAllItems();
                }
            }
        });
        mSwipeContainer.setColorSchemeResources(R.color.app_bgd_icon_primary);
        List<String> copyOptions = new ArrayList<>();
        copyOptions.add(getContext().getString(R.string.COPY));
        // A single "copy" choice in dialog mode. A COPY feed event opens it via performClick.
        mCopySpinner = new ComponentSpinner(getContext(), ComponentSpinner.SpinnerMode.DIALOG, copyOptions);
        mCopySpinner.setOnItemSelectedListener(mCopySpinnerLister, true);
        mFeedCache = new FeedCache(getContext(), GlobalsUtil.GUIDE.getProductIdentifier());
        // Cached cards are shown without waiting for the network, and a fetch happens here only
        // when the cache is empty.
        if(mFeedCache != null && mFeedCache.count() > 0) {
            List<? super FeedCard> cardList = mFeedCache.getCards();
            // Any cached user Post counts as a user post, so the post button stays visible even
            // when user posting is disabled.
            for(Object o : cardList) {
                if(o instanceof Post) {
                    hasUserPost = true;
                    break;
                }
            }
            if(FeedUtil.isUserPostingDisabled() && hasUserPost == false) {
                mFloatingActionButton.setVisibility(View.GONE);
            }
            filterAndSetFeedItems(cardList);
        } else {
            getFeedItems();
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened here and closed in onPause, so cache reads and writes are expected only while the
        // fragment is resumed.
        mFeedCache.open();

        mObservableActivity.activityObservable.register(activityObserver);

        // The first background check is delayed a full minute when there is nothing cached (a
        // fetch from onCreateView is already under way) or when the cache was checked within the
        // last minute. For example, cards last checked five minutes ago give false, so the thread
        // checks immediately.
        boolean shouldWaitFirstCheck = (mFeedCache == null) ||
                (mFeedCache.count() <= 0) ||
                ((System.currentTimeMillis() - mFeedCache.getLastTimeChecked()) < UPDATE_INTERVAL_MS);

        // Both arguments fix the behaviour: one delayed-or-immediate check, then the thread ends,
        // because loop is false.
        mFeedUpdateThread = new FeedUpdateThread(shouldWaitFirstCheck, false);
        mFeedUpdateThread.start();

        FeedUtil.trackFeedView();
    }

    @Override
    public void onPause() {
        // Interrupting wakes the thread from Thread.sleep, so a pending check is dropped.
        mFeedUpdateThread.interrupt();
        mFeedCache.close();

        mObservableActivity.activityObservable.unregister(activityObserver);
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be an ObservableActivity, or this cast throws. onResume and
        // onPause rely on this field.
        mObservableActivity = (ObservableActivity)activity;
        // Registration lets EventBus deliver the onEventMainThread methods below on the main
        // thread until onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FeedEvent event) {
        switch (event.getEventType()) {
            case CREATED:
                // After adding the card, the list is snapped to the top so the new card is
                // visible. The card is also written to the cache, and the timer reset keeps the
                // background check from flagging this local change as a server change for another
                // minute.
                mAdapter.addItem(event.getFeedItem(), 1, 1);
                ((LinearLayoutManagerWithCustomScrollers) mRecyclerView.getLayoutManager()).snapToPosition(0);
                mFeedCache.write(event.getFeedItem());
                handleLocalChange();
                break;
            case DELETED:
                mAdapter.removeItem(event.getFeedItem());
                mFeedCache.delete(event.getFeedItem());
                handleLocalChange();
                break;
            case COPY:
                if (event.getFeedItem() != null) {
                    mCopyFeedCard = event.getFeedItem();
                    mCopySpinner.performClick();
                }
                break;
            // Only Posting cards already in the adapter are redrawn; -1 means the post is not
            // shown. A Post uses view type 1 and any other Posting uses view type 2.
            case UPDATED_POST:
                if (event.getFeedItem() != null && event.getFeedItem() instanceof Posting) {
                    Posting posting = (Posting) event.getFeedItem();
                    int index = mAdapter.findPostItemIndex(posting.getId());
                    if (index != -1) {
                        int viewType;
                        if (posting instanceof Post) {
                            viewType = 1;
                        } else {
                            viewType = 2;
                        }
                        mAdapter.changeItem(event.getFeedItem(), viewType, index);
                    }
                }
                break;
            case CHECKED_IN:
                // The card that triggered the check-in is removed, and the current user is then
                // added to the latest check-in card.
                mAdapter.removeItem(event.getFeedItem());
                mFeedCache.delete(event.getFeedItem());
                addCurrentUserToLatestCheckinCardAndRefresh();
                break;
            case JOIN_THE_FUN:
                if (!PhotoAlbumUtil.getGuideAlbumIds(getContext()).isEmpty()) {
                    mPhotoUploader.uploadPhoto(FeedFragment.this);
                }
                break;
            case SESSION_UPDATED:
                if (mAdapter != null) {
                    // The My Schedule card is dropped only when the id list exists and is empty. A
                    // null list leaves it in place.
                    if (FeedUtil.getMyScheduleSessionIds() != null && FeedUtil.getMyScheduleSessionIds().isEmpty()) {
                        mAdapter.removeMyScheduleItem();
                    }
                    refreshSessionCards();
                }
                break;
            case CHECK_IN_ERROR:
                // Redraws the session card that matches the failed card's view type so it can show
                // its state again.
                mAdapter.notifyItemChanged(mAdapter.findSessionCardIndex(event.getFeedItem().getCardViewType()));
                break;
        }
    }

    public void onEventMainThread(LikeSyncCompleted event) {
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(LikeUpdatedEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(UserSignedOutEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(PhotoUploadEvent event) {
        switch (event.getEventType()) {
            case FAILURE:
                ToastUtil.showToastBottom(getContext(), R.string.UPLOAD_PHOTO_ERROR);
                break;
            case SUCCESS:
                ((LinearLayoutManagerWithCustomScrollers) mRecyclerView.getLayoutManager()).snapToPosition(0);
                break;
        }
    }

    public void onEventMainThread(ConnectionChangedEvent event) {
        List<FeedAdapterItem> attendingItems = mAdapter.getAllItems();
        // Each matching item is reset at its own index, which makes the adapter rebind those
        // cards.
        for(int x = 0; x < attendingItems.size(); ++x) {
            FeedAdapterItem attendingItem = attendingItems.get(x);
            // view types 4 and 5 are the attending cards
            if(null != attendingItem &&
                    null != attendingItem.getObject() &&
                    (attendingItem.getViewType() == 4 ||
                    attendingItem.getViewType() == 5)) {
                mAdapter.changeItem(attendingItem, x);
            }
        }
    }

    public void onEventMainThread(OpenCreatePostEvent event) {
        openCreatePost();
    }

    public void getFeedItems() {
        // Asynchronous. The result arrives in mGetFeedCallback.
        mClient.requestAsync(FeedApi.class, "getFeed", GlobalsUtil.GUIDE.getProductIdentifier());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A login started by a feed fetch fetches the feed again.
        if (requestCode == FeedFragment.LOGIN_REQUEST_CODE && mSSOFeedLoginPending) {
            mSSOFeedLoginPending = false;
            if (resultCode == Activity.RESULT_OK) {
                getFeedItems();
            }
            return;
        }
        // Past the SSO case, only successful results are acted on.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PhotoUploader.PHOTO_UPLOAD_REQUEST_CODE:
                if (mPhotoUploader != null) {
                    mPhotoUploader.handleActivityResult(requestCode, resultCode, intent, this);
                }
                break;
            // Reached only when no SSO feed login is pending, which means a login started from the
            // create-post dialog, so a successful login goes straight on to creating a post.
            case FeedFragment.LOGIN_REQUEST_CODE:
                startCreatePostActivity();
                break;
        }
    }

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // The host activity forwards results here as well, so a successful login reported
            // through the activity also refreshes the feed.
            if(resultCode == Activity.RESULT_OK && requestCode == FeedFragment.LOGIN_REQUEST_CODE) {
                getFeedItems();
            }
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    private RestClient.RestCallback mGetFeedCallback = new RestClient.RestCallback() {
        @Override
        public void onSuccess(Response<Object> response) {
            if(response.body() != null &&
                    response.body() instanceof GetFeedResponse) {
                GetFeedResponse getFeedResponse = (GetFeedResponse) response.body();

                // The server response replaces the whole cache before display, so the next
                // onCreateView can show it offline.
                cacheFeedCards(getFeedResponse.getCards());

                filterAndSetFeedItems(getFeedResponse.getCards());
                handleLocalChange();
            } else {
                // An empty or unexpected body still ends the loading state, but leaves the cache
                // and adapter untouched.
                FeedFragment.this.onFinishedSettingAllItems();
            }
        }

        @Override
        public void onFailure(Response<Object> response) {
            // A 401 from an SSO client opens the SSO login. The failure is still reported below
            // either way. A successful login fetches the feed again.
            if (response != null && response.code() == 401 && AccountUtil.isSSOClient(getContext())) {
                mSSOFeedLoginPending = true;
                SSOLoginActivity.startForResult(FeedFragment.this, LOGIN_REQUEST_CODE);
            }
            FeedFragment.this.onApiCallFailure(response.message());
        }

        @Override
        public void onFailure(Throwable t) {
            // Network or parsing errors arrive here with no HTTP response, so the exception's
            // message is reported instead.
            FeedFragment.this.onApiCallFailure(t.getLocalizedMessage());
        }
    };

    private void filterFeedItemsDebugMode(List<? super FeedCard> items) {
        Iterator<? super FeedCard> itemIterator = items.iterator();
        while(itemIterator.hasNext()) {
            Object object = itemIterator.next();

            if(!(object instanceof Photos)) {
                itemIterator.remove();
            }
        }
    }

    private void filterFeedItems(List<? super FeedCard> items) {
        if(items != null) {
            final long guideId = GlobalsUtil.GUIDE_ID;
            // The adapter only receives the cards when GUIDE_ID is positive. For any other id,
            // neither the adapter nor the loading UI is updated by this method.
            if(guideId > 0) {
                AsyncFeedFilterTask task = new AsyncFeedFilterTask(items, getContext()) {
                    @Override
                    protected void onPostExecute(List<? super FeedCard> filteredItems) {
                        // now for real update ui, on UI thread
                        FeedFragment.this.mAdapter.setAllItems(filteredItems);
                        FeedFragment.this.onFinishedSettingAllItems();
                    }
                };
                task.execute();
            }
        }
    }

    private void filterAndSetFeedItems(List<? super FeedCard> items) {
        // Every display path (cache, fetch, pill) goes through here, so all of them are filtered
        // the same way.
        filterFeedItems(items);
    }

    private void cacheFeedCards(List<? super FeedCard> items) {
        // New cards are written only after the old ones have all been deleted. If deleteAll fails,
        // the previous cache is kept as it was.
        if(items != null && mFeedCache != null && mFeedCache.deleteAll()) {
            mFeedCache.write(items);
        }
    }

    /**
     * Runs on FeedUpdateThread. Changes are detected only by count: for example, 6 counted in the
     * adapter against 7 from the server is a change, while equal counts with different content are
     * not.
     */
    private boolean feedChangesFound(GetFeedResponse res) {
        return res != null &&
                res.getCards() != null &&
                mAdapter != null &&
                countCardsAndComments(mAdapter.getAllObjects()) != countCardsAndComments(res.getCards());
    }

    /**
     * Counts backing model cards and their comments, used to detect feed changes
     */
    private int countCardsAndComments(List<? super FeedCard> cards) {
        int count = 0;

        // Check-in cards are never counted. My Schedule cards are counted only while the
        // schedule session id list is not empty. For example, two posts with 3 and 0 comments,
        // plus one photo card, give 2 + 3 + 1 = 6.
        for(Object card : cards) {
            // The cast to FeedCard assumes every non-null entry is a FeedCard.
            if (null != card &&
                    !(card instanceof CheckIn) &&
                    (!FeedUtil.getMyScheduleSessionIds().isEmpty()
                            || ((FeedCard)card).getCardViewType() != FeedAdapterItem.MY_SCHEDULE)) {
                count++;
                // Only Posting subclasses carry comments. A null comment list adds nothing beyond
                // the card itself.
                if(Posting.class.isAssignableFrom(card.getClass())) {
                    Posting post = (Posting) card;
                    if(null != post.getComments()) {
                        count += post.getComments().size();
                    }
                }
            }
        }

        return count;
    }

    private boolean cardHashesMatch(List<? super FeedCard> feedCardsA, List<? super FeedCard> feedCardsB) {

        // easy test stopper 1
        if (feedCardsA == null || feedCardsB == null || feedCardsA.size() != feedCardsB.size()) {
            return false;
        }

        // easy test stopper 2
        for (Object feedCardA: feedCardsA) {
            for (Object feedCardB: feedCardsB) {
                if (!(
                        (feedCardA == null && feedCardB == null) ||
                        (feedCardA != null && feedCardB != null) &&
                                ((((FeedCard) feedCardA).getCardHash() == null && ((FeedCard) feedCardB).getCardHash() == null) ||
                                        (((FeedCard) feedCardA).getCardHash() != null && ((FeedCard) feedCardB).getCardHash() != null &&
                                                ((FeedCard) feedCardA).getCardHash().equals(((FeedCard) feedCardB).getCardHash())
                                        )
                        )
                )) {
                    return false;
                }
            }
        }

        return true;
    }

    private void openCreatePost() {
        // Checked in order: a disabled posting setting shows a toast, SSO clients and logged-in
        // users go straight to the editor, and everyone else is offered a login.
        if (FeedUtil.isUserPostingDisabled()) {
            ToastUtil.showToastBottom(getContext(), getString(R.string.DISABLE_USER_POSTING_MESSAGE));
        } else if (AccountUtil.isSSOClient(getContext()) || SessionState.getInstance(getContext()).isUserLoggedIn()) {
            startCreatePostActivity();
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getResources().getString(R.string.LOGIN_TO_CREATE_POST))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The result comes back to onActivityResult under LOGIN_REQUEST_CODE,
                            // which opens the editor on success.
                            SignUpForkActivity.startForResult(FeedFragment.this, LOGIN_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
        }
    }

    private void startCreatePostActivity() {
        Intent intent = new Intent(getContext(), CreatePostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    // called once the feed items are set, to update the surrounding ui
    private void onFinishedSettingAllItems() {
        // Recomputed because the adapter may now be showing its empty view, which uses the lighter
        // background.
        refreshFeedBackgroundColor();

        mLoadingOverlay.setVisibility(View.GONE);
        // The post button is hidden only when posting is disabled and no cached user post was
        // seen. Otherwise it is shown again, since it may have been hidden earlier.
        if(FeedUtil.isUserPostingDisabled() && hasUserPost == false) {
            mFloatingActionButton.setVisibility(View.GONE);
        } else {
            mFloatingActionButton.setVisibility(View.VISIBLE);
        }

        // Stops the pull-to-refresh spinner, whichever path led here.
        mSwipeContainer.setRefreshing(false);
    }

    private void onApiCallFailure(String error) {
        // Ends the loading state and restores the post button in the same way as
        // onFinishedSettingAllItems, but leaves the background as it is.
        mLoadingOverlay.setVisibility(View.GONE);

        if(FeedUtil.isUserPostingDisabled() && hasUserPost == false) {
            mFloatingActionButton.setVisibility(View.GONE);
        } else {
            mFloatingActionButton.setVisibility(View.VISIBLE);
        }
        mSwipeContainer.setRefreshing(false);
        // The client reports the error message to the user.
        mClient.onApiCallFailure(getContext(), error);
        if(mAdapter.getItemCount() == 0) {
            // if has useful caching will never be 0, allowing cache still be displayed
            mAdapter.setAllItems(null);
        }
    }

    private AdapterView.OnItemSelectedListener mCopySpinnerLister = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The selected text is compared with the localized "copy" string, so the only choice
            // in the spinner triggers the copy.
            if (parent.getSelectedItem().equals(getActivity().getApplicationContext().getString(R.string.COPY))) {
                FeedUtil.copy(getActivity().getApplicationContext(), mCopyFeedCard);

                mCopyFeedCard = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    private RecyclerView.OnScrollListener mUpdatePillOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            translateUpdatePillRelativeToBanner();
        }
    };

    private void translateUpdatePillRelativeToBanner() {
        View banner = mRecyclerView.findViewById(R.id.feedBanner);
        if(null != banner && banner.getVisibility() == View.VISIBLE) {
            // Places the pill just under the banner's bottom edge. For example, a banner at y =
            // -40 with a height of 120 gives a translation of 80. With no visible banner, the pill
            // returns to its layout position.
            mUpdatePill.setTranslationY(banner.getY()
                    + banner.getHeight());
        } else {
            mUpdatePill.setTranslationY(0.0f);
        }
    }

    private void refreshSessionCards() {
        // always reset the limited session flag if sessions updated
        FeedUtil.setIsLimitedSessionUpdated(false);
        List<FeedCard> cards = mAdapter.getAllSessionCards();
        if (cards != null && !cards.isEmpty()) {
            for (FeedCard card : cards) {
                if (card != null) {
                    // Passing a null payload triggers a full rebind of each session card at the
                    // index found for its view type.
                    mAdapter.notifyItemChanged(mAdapter.findSessionCardIndex(card.getCardViewType()), null);
                }
            }
        }
    }

    private void addCurrentUserToLatestCheckinCardAndRefresh() {
        // Only the first LatestCheckIn card with a non-null attendance list is updated; the break
        // below stops the scan.
        for (FeedCard card : (List<FeedCard>) mAdapter.getAllObjects()) {
            if (!(card instanceof LatestCheckIn)) {
                continue;
            }

            LatestCheckIn latestCheckIn = (LatestCheckIn) card;
            if (latestCheckIn == null || latestCheckIn.getAttendanceList() == null) {
                continue;
            }

            List<Attendance> updatedAttendanceList = latestCheckIn.getAttendanceList();

            // The new entry is stamped with the current time, marked attending, tied to this
            // guide, and authored by the current user.
            Attendance newAttendance = new Attendance();
            newAttendance.setLastUpdated(DateUtil.dateToIso8601String(new Date()));
            newAttendance.setAttending(true);
            newAttendance.setGuideId((int)GlobalsUtil.GUIDE_ID);

            newAttendance.setUser(AuthorFactory.createAuthor(CurrentUserState.getInstance(getContext()).getData()));

            // Putting the current user at the front means that, once trimmed, the last entry falls
            // off. For example, 3 entries plus the new one give 4, and subList(0, 3) keeps the
            // newest three.
            updatedAttendanceList.add(0, newAttendance);

            //max size is only 3 items
            latestCheckIn.setAttendanceList(updatedAttendanceList.size() > 3 ? updatedAttendanceList.subList(0, 3) : updatedAttendanceList);
            // The adapter and the cache both receive the trimmed card, so a reload from cache
            // shows the same list.
            mAdapter.changeItem(latestCheckIn);
            mFeedCache.write(latestCheckIn);
            break;
        }
    }

    private void refreshFeedBackgroundColor() {
        if (getContext() != null && mContentView != null) {
            int color = getContext().getResources().getColor(R.color.app_bgd);
            // A darkening amount of 0.03 applies to a non-empty feed, and 0 (the plain background
            // color) applies while the adapter shows its empty view.
            float amount = 0.03f;
            if (mAdapter != null && mAdapter.isEmptyViewShown()) {
                amount = 0.0f;
            }
            color = ColorUtil.darkenColorByAmount(color, amount, true);

            mContentView.setBackgroundColor(color);
        }
    }

    /**
     * resets the refresh logic timer so it won't trigger unless
     * stale for a period of time
     */
    private void handleLocalChange() {
        if (mFeedCache != null) {
            mFeedCache.updateLastTimeChecked();
        }
    }

    /**
     * Restarts a running update thread, which then waits a full
     * interval before checking the server again.
     */
    private void restartFeedUpdateThread() {
        if(null != mFeedUpdateThread && mFeedUpdateThread.isAlive()) {
            mFeedUpdateThread.interrupt();
            mFeedUpdateThread = new FeedUpdateThread(true, false);
            mFeedUpdateThread.start();
        }
    }

    /**
     * Simple thread that checks if any changes are coming from the
     * server and if they don't match current state, it displays
     * a pill to reload the feed with the latest info.
     */
    private class FeedUpdateThread extends Thread {
        /**
         * Both constructor calls in this class pass false, so each thread makes one check and
         * ends.
         */
        private boolean mLoop;
        private boolean mWaitInitially;

        public FeedUpdateThread(boolean waitInitially, boolean loop) {
            mWaitInitially = waitInitially;
            mLoop = loop;
        }

        @Override
        public void run() {
            try {
                // Sleeping at the start lets an interrupt from onPause cancel the check before any
                // request is sent.
                Thread.sleep(mWaitInitially ? UPDATE_INTERVAL_MS : 0);

                while (true) {
                    // Attendee data is queued for refresh on every pass, alongside the feed check.
                    RefreshAttendees.queue(GlobalsUtil.GUIDE, getContext(), false);
                    // A synchronous call, which is why it runs on this thread and not on the main
                    // thread.
                    final Object response = mClient.requestSync(FeedApi.class, "getFeed", GlobalsUtil.GUIDE.getProductIdentifier());
                    if(null != response &&
                            response instanceof GetFeedResponse) {
                        GetFeedResponse feedRes = (GetFeedResponse) response;

                        if(feedChangesFound(feedRes)) {
                            // found changes
                            mAvailableFeedUpdateCards = feedRes.getCards();

                            // Views may only be touched on the main thread, so the pill is shown
                            // through a handler on the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    translateUpdatePillRelativeToBanner();

                                    // From here on, scrolling keeps the pill positioned under the
                                    // banner as the banner moves.
                                    mRecyclerView.addOnScrollListener(mUpdatePillOnScrollListener);
                                    mUpdatePill.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                    if (!mLoop) {
                        return;
                    }
                    Thread.sleep(UPDATE_INTERVAL_MS);
                }
            } catch (InterruptedException e) {
                // Interruption from onPause or restartFeedUpdateThread ends the thread here
                // without fetching.
                Log.d(TAG, "update pill thread interrupted.");
            }
        }
    }
}
