/*
 * Shows a user profile: a header with name, title, avatar and blurred cover, above a ViewPager
 * whose tabs include a connections list. While attached to a window, the view listens on the
 * EventBus and observes CurrentUserState, and it stops both on detach. Connection, loading,
 * message and request-toggle events update the page adapter's connections and recompute the
 * keyline under the tab group. setView fills the header, and the observer calls it again when the
 * changed user is the signed-in account.
 */
package com.sydato.android.app.activity.user_profile;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AdjustIncomingRequestsEvent;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.messaging.event.MessagesLoaded;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.ui.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AvatarPlaceholderDrawer;
import com.sydato.android.util.BlurTransformation;
import com.sydato.android.util.LocaleUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserProfileContainerView extends RelativeLayout {

    private ViewPager mViewPager;
    private ProfilePageAdapter mPageAdapter;
    private TabLayout mTabLayout;

    private ImageView mAvatar;
    private ImageView mCoverImage;
    private TextView mName;
    private TextView mTitle;

    /**
     * Visible on page 0, or when the first connections row is a title row.
     */
    private View mTabGroupKeyline;

    public UserProfileContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregister calls in onDetachedFromWindow, so no events or user updates
        // reach a detached view.
        EventBus.getDefault().register(this);
        CurrentUserState.getInstance(getContext()).addObserver(currentUserSmartObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
        CurrentUserState.getInstance(getContext()).deleteObserver(currentUserSmartObserver);
    }

    public void setPage(int pageIndex) {
        // Out-of-range indexes are ignored instead of being passed to the pager.
        if (pageIndex >= 0 && pageIndex < mPageAdapter.getCount()) {
            mViewPager.setCurrentItem(pageIndex);
        }
    }

    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Returns null when the page adapter or its connection list is missing.
     */
    public List<AttendeeAdapterItem> getAllConnections() {
        if (mPageAdapter != null && mPageAdapter.getAllConnections() != null) {
            return mPageAdapter.getAllConnections();
        } else {
            return null;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ConnectionChangedEvent event) {
        // Reloads connections and then recomputes the keyline against the current first row.
        mPageAdapter.refreshConnections();
        toggleTabGroupKeyline();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ConnectionsLoadedEvent event) {
        // Once connections have loaded, the loading overlay is hidden and the empty view, if
        // present in the hierarchy, is made visible.
        if(mPageAdapter != null && mPageAdapter.getLoadingOverlayConnections() != null) {
            mPageAdapter.getLoadingOverlayConnections().setVisibility(View.GONE);
        }

        View emptyViewConnections = findViewById(R.id.emptyConnectionsView);
        if (emptyViewConnections != null) {
            emptyViewConnections.setVisibility(View.VISIBLE);
        }

        toggleTabGroupKeyline();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MessagesLoaded event) {
        toggleTabGroupKeyline();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AdjustIncomingRequestsEvent event) {
        if (mPageAdapter != null && mPageAdapter.getConnectionsAdapter() != null) {
            // Any action other than VIEW_ALL collapses the requests. The list is then snapped to
            // its top, so the changed request rows are in view.
            switch (event.getViewAction()) {
                case VIEW_ALL:
                    mPageAdapter.getConnectionsAdapter().showAllRequests();
                    break;
                default:
                    mPageAdapter.getConnectionsAdapter().showLessRequests();
                    break;
            }

            snapToTopOfConnections();
        }
    }

    public void setView(PublicUser user) {
        // A null user leaves the header unchanged.
        if (user != null) {
            mName.setText(LocaleUtil.getName(getContext(), user.getFirstName(),user.getLastName()));

            // Position and company are joined with ", " and empty parts are skipped. For example,
            // a position of "Engineer" with no company gives "Engineer"; if both are empty, the
            // title is hidden.
            List<String> titleWords = new ArrayList<>();
            if (!TextUtils.isEmpty(user.getPosition())) {
                titleWords.add(user.getPosition());
            }

            if (!TextUtils.isEmpty(user.getCompany())) {
                titleWords.add(user.getCompany());
            }

            if (!titleWords.isEmpty()) {
                mTitle.setText(TextUtils.join(", ",titleWords));
                mTitle.setVisibility(View.VISIBLE);
            } else {
                mTitle.setVisibility(View.GONE);
            }

            setAvatar(user);
            setCoverImage(user);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skipped in the layout editor preview, where every field stays null.
        if (!isInEditMode()) {
            mViewPager = (ViewPager) findViewById(R.id.viewPager);
            mPageAdapter = new ProfilePageAdapter(getContext());
            mViewPager.setAdapter(mPageAdapter);

            mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
            mTabLayout.setupWithViewPager(mViewPager);

            mAvatar = (ImageView) findViewById(R.id.avatar);
            mCoverImage = (ImageView) findViewById(R.id.coverImage);
            mName = (TextView) findViewById(R.id.name);
            mTitle = (TextView) findViewById(R.id.title);
            mTabGroupKeyline = findViewById(R.id.tab_group_keyline);

            // Recomputes the keyline each time a different page is selected, since page 0 always
            // shows it.
            mViewPager.addOnPageChangeListener(
                    new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
                        @Override
                        public void onPageSelected(int position) {
                            toggleTabGroupKeyline();
                        }
                    });


        }
    }

    /**
     * Reacts only to the signed-in account's own user, so another user's profile is never
     * overwritten by the current user's data.
     */
    private SmartObserver<CurrentUser> currentUserSmartObserver = new SmartObserver<CurrentUser>() {
        @Override
        public void update(CurrentUser currentUser) {
            if (currentUser != null && AccountUtil.isCurrentUser(getContext(), currentUser)) {
                setView(currentUser);
            }
        }
    };

    private void setAvatar(PublicUser user) {
        AccountUtil.setAvatar(getContext(), mAvatar, user.getAvatarUrl(), user.getFirstName());
    }

    private void setCoverImage(PublicUser user) {
        String avatarUrl = user.getAvatarUrl();
        // A blurred copy of the avatar serves as the cover. Without an avatar URL, the cover uses
        // the same colour the avatar placeholder derives from the first name.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(getContext())
                    .load(AccountUtil.addHttpToUrl(avatarUrl, getContext()))
                    .transform(new BlurTransformation(getContext()))
                    .into(mCoverImage);
        } else {
            // if no avatar is found, use the avatar's background
            int color = AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName());
            mCoverImage.setBackgroundColor(color);
        }
    }

    private void toggleTabGroupKeyline() {
        // Page 0 always shows the keyline; other pages show it only when the connections list
        // starts with a title row.
        mTabGroupKeyline.setVisibility(getCurrentPage() == 0 || shouldShowTabGroupKeyline() ? VISIBLE : GONE);
    }

    /**
     * False when connections are null or empty.
     */
    private boolean shouldShowTabGroupKeyline() {
        // first connection row is a title row (view types 11 and 12)
        return getAllConnections() != null &&
                !getAllConnections().isEmpty() &&
                (getAllConnections().get(0).getViewType() == 11 ||
                        getAllConnections().get(0).getViewType() == 12);
    }

    private void snapToTopOfConnections() {
        // Scrolls only when the connections list uses the custom layout manager; otherwise nothing
        // moves.
        if (mPageAdapter != null &&
                mPageAdapter.getConnectionsList() != null &&
                mPageAdapter.getConnectionsList().getLayoutManager() != null &&
                mPageAdapter.getConnectionsList().getLayoutManager() instanceof LinearLayoutManagerWithCustomScrollers) {

            ((LinearLayoutManagerWithCustomScrollers) mPageAdapter.getConnectionsList().getLayoutManager()).snapToPosition(0);
        }
    }
}
