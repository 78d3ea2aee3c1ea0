/*
 * Shows another user's public profile (name, title, avatar, blurred cover, callout, contact info,
 * connection actions and a send-message button) and keeps it current. The shown user starts as the
 * one stored by PublicProfileActivity; every later change goes through refresh, which re-stores
 * the user and re-renders each part. Attaching renders the stored user at once, then starts a
 * background fetch of connection users that replaces it with a matching entry and hides the
 * loading overlay. While attached, the view also follows activity lifecycle callbacks and
 * current-user changes. The overlay is shared with both action views, so any of them can show or
 * hide it.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.attendees.InboundActionView;
import com.sydato.android.app.activity.attendees.PublicUserListener;
import com.sydato.android.app.activity.attendees.connection.Response;
import com.sydato.android.app.activity.attendees.connection.userconnection.UserConnectionApi;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.attendees.connectionuser.GetConnectionUsers;
import com.sydato.android.app.activity.user_profile.ConnectionChangedEvent;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AvatarPlaceholderDrawer;
import com.sydato.android.util.BlurTransformation;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LocaleUtil;
import com.sydato.android.util.ToastUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;

public class PublicProfileView extends RelativeLayout {

    /**
     * The user being shown; replaced by each non-null refresh, and kept equal to the user stored
     * in PublicProfileActivity.
     */
    private PublicUser user;

    private ImageView avatar;
    private ImageView coverImage;
    private TextView name;
    private TextView title;
    private CalloutView calloutView;
    private NotConnectedTextView notConnectedView;
    private SendMessageButtonView sendMessageButton;
    private TextView socialContainer;
    private PublicProfileContactInfoView contactInfoView;
    private View userInfoUnavailable;

    private PublicProfileOutboundActionView publicProfileOutboundActionView;
    private InboundActionView publicProfileInboundActionView;
    private View removeConnectionButton;

    private View loadingOverlay;

    private final ObservableActivity activity;

    /**
     * Top margins in dp for the social container, picked by whether the send-message button is
     * visible.
     */
    private final int SOCIAL_CONTAINER_TOP_MARGIN_MESSAGING_VISIBLE  = 32;
    private final int SOCIAL_CONTAINER_TOP_MARGIN_MESSAGING_GONE = 16;

    /**
     * Set once in the constructor from whether the current guide has a messages menu item.
     */
    private boolean messagingAllowed = true;

    /**
     * Public entry so outside code can toggle the shared loading overlay.
     */
    public void onLoading(boolean isLoading) {
       setLoading(isLoading);
    }

    private View.OnClickListener removeConnectionListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            removeConnection();
        }
    };
    /**
     * Registered on attach and unregistered on detach; the user is re-stored before the activity
     * saves its state, so the stored user outlives the save.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean b = super.onActivityResult(requestCode, resultCode, data);
            return b;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            PublicProfileActivity.storeUser(user);
            super.onSaveInstanceState(outState);
        }
    };

    /**
     * Both action views report a changed user here, so the whole screen re-renders from one place.
     */
    private PublicUserListener publicUserListener = new PublicUserListener() {
        @Override
        public void onPublicUserUpdated(PublicUser user) {
            refresh(user);
        }
    };

    /**
     * Follows current-user changes. A new current user is shown only when it is the profile on
     * screen, so viewing your own profile picks up edits.
     */
    private SmartObserver<CurrentUser> currentUserSmartObserver = new SmartObserver<CurrentUser>() {
        @Override
        public void update(CurrentUser item) {
            if (item != null) {
                if (AccountUtil.isCurrentUser(getContext(), user)) {
                    // on public profile screen, the updates should be reflected for the current user.
                    PublicProfileActivity.storeUser(item);
                    refresh(item);
                }
            } else if (user != null) {
                // no current user: show the stored profile again
                refresh(user);
            } else {
                // no current user and no stored profile: close the screen
                activity.finish();
            }
        }
    };

    public PublicProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor has no ObservableActivity, so nothing else is set up there.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        activity = (ObservableActivity)context;

        user = PublicProfileActivity.getStoredUser();
        // Messaging needs a positive guide id and a messages item in that guide's stored menu;
        // otherwise messagesMenuItem is null and the send button stays hidden.
        final GuideMenuItem messagesMenuItem = GlobalsUtil.GUIDE_ID > 0 ? Persistence.MENU_ITEMS_PERSISTENCE.get(Long.valueOf(GlobalsUtil.GUIDE_ID)).getMessagesMenuItem() : null;
        messagingAllowed = messagesMenuItem != null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (ImageView) findViewById(R.id.avatar);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        name = (TextView) findViewById(R.id.name);
        title = (TextView) findViewById(R.id.title);
        loadingOverlay = findViewById(R.id.loadingOverlayPublicProfileView);
        calloutView = (CalloutView) findViewById(R.id.calloutView);
        notConnectedView = (NotConnectedTextView) findViewById(R.id.notConnectedView);
        sendMessageButton = (SendMessageButtonView) findViewById(R.id.sendMessageButtonView);
        socialContainer =  (TextView) findViewById(R.id.socialContainer);
        contactInfoView = (PublicProfileContactInfoView) findViewById(R.id.contactInfo);
        userInfoUnavailable = findViewById(R.id.emptyUserInfo);

        publicProfileOutboundActionView = (PublicProfileOutboundActionView) findViewById(R.id.publicProfileOutboundActionView);
        // Both action views share the listener and the overlay with this view, so their requests
        // can show progress and push updated users back.
        publicProfileOutboundActionView.setPublicUserListener(publicUserListener);
        publicProfileOutboundActionView.setLoadingView(loadingOverlay);
        publicProfileInboundActionView = (InboundActionView) findViewById(R.id.publicProfileInboundActionView);
        publicProfileInboundActionView.setPublicUserListener(publicUserListener);
        publicProfileInboundActionView.setLoadingView(loadingOverlay);
        removeConnectionButton = findViewById(R.id.removeConnectionAction);
        removeConnectionButton.setOnClickListener(removeConnectionListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // The overlay stays up until checkForUpdate's onPostExecute hides it; the stored user is
        // drawn first so the screen is not empty while the fetch runs.
        setLoading(true);
        refresh(user);
        checkForUpdate();

        // Registered here and removed in onDetachedFromWindow; the two must stay paired.
        activity.activityObservable.register(activityObserver);
        CurrentUserState.getInstance(getContext()).addObserver(currentUserSmartObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);

        CurrentUserState.getInstance(getContext()).deleteObserver(currentUserSmartObserver);

        // Resets the margin that setMessagingAction sets, so the next attach starts from zero
        // before refresh applies it again.
        LinearLayout.LayoutParams socialContainerLayoutParams = (LinearLayout.LayoutParams) socialContainer.getLayoutParams();
        socialContainerLayoutParams.topMargin = 0;

        super.onDetachedFromWindow();
    }

    /**
     * The button shows only for someone other than the current user when messaging is allowed.
     * Example: at a density of 2.0, 32 dp becomes 64 px and 16 dp becomes 32 px; the float result
     * is cut to an int.
     */
    private void setMessagingAction(final boolean messagingAllowed) {
        boolean shouldShow = !AccountUtil.isCurrentUser(getContext(), user) && messagingAllowed;
        sendMessageButton.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams socialContainerLayoutParams = (LinearLayout.LayoutParams) socialContainer.getLayoutParams();
        if (sendMessageButton.getVisibility() == View.VISIBLE) {
            socialContainerLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SOCIAL_CONTAINER_TOP_MARGIN_MESSAGING_VISIBLE, getResources().getDisplayMetrics());
        } else {
            socialContainerLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SOCIAL_CONTAINER_TOP_MARGIN_MESSAGING_GONE, getResources().getDisplayMetrics());
        }

    }

    /**
     * A null user is ignored, which leaves the screen unchanged. Otherwise the user is stored, so
     * removeConnection and saved state see the latest one.
     */
    private void refresh(PublicUser user) {
        if (user == null) {
            return;
        }

        this.user = user;
        PublicProfileActivity.storeUser(user);

        setView(user);

        sendMessageButton.refresh(user);

        Boolean isCurrentUser = AccountUtil.isCurrentUser(getContext(), user);
        // There are three cases. Another user who is neither a ConnectionUser nor an Attendee gets
        // the unavailable placeholder and no actions. The current user gets contact info but no
        // connection actions. A connection or attendee gets refreshed action views.
        if(!isCurrentUser && !(user instanceof ConnectionUser) && !(user instanceof Attendee)) {
            publicProfileOutboundActionView.setVisibility(GONE);
            publicProfileInboundActionView.setVisibility(GONE);
            notConnectedView.setVisibility(GONE);
            userInfoUnavailable.setVisibility(VISIBLE);
            contactInfoView.setVisibility(GONE);
        } else {
            if ( isCurrentUser ) {
                publicProfileOutboundActionView.setVisibility(GONE);
                publicProfileInboundActionView.setVisibility(GONE);
            } else if ((user instanceof ConnectionUser) || (user instanceof Attendee)) {
                publicProfileOutboundActionView.refresh(user);
                publicProfileInboundActionView.refresh(user);
            }
            userInfoUnavailable.setVisibility(GONE);
            // notConnectedView is hidden for the current user but still given content in both
            // branches.
            notConnectedView.setVisibility(isCurrentUser ? GONE : VISIBLE);
            notConnectedView.setContent(user);
            contactInfoView.setContent(user, isCurrentUser);
        }

        calloutView.setContent(user, isCurrentUser);

        setMessagingAction(messagingAllowed);

        // Options menu items may depend on the user, so the menu is rebuilt after each refresh.
        activity.invalidateOptionsMenu();
    }

    private void setView(PublicUser user) {
        name.setText(LocaleUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
        AccountUtil.setTitleView(user, title);
        setAvatar(user);
        setCoverImage(user);
    }

    private void setAvatar(PublicUser publicUser) {
        AccountUtil.setAvatar(getContext(), avatar, publicUser.getAvatarUrl(), publicUser.getFirstName());
    }

    private void setCoverImage(PublicUser publicUser) {
        final String avatarURL = publicUser.getAvatarUrl();
        // The colour derived from the first name stays as the cover when there is no avatar URL or
        // the image has not loaded yet.
        final int fillColor = AvatarPlaceholderDrawer.getBackgroundColor(publicUser.getFirstName());
        coverImage.setBackgroundColor(fillColor);

        if (!TextUtils.isEmpty(avatarURL)) {
            // Load blurred out image onto cover photo
            Picasso.with(getContext())
                    .load(AccountUtil.addHttpToUrl(avatarURL, getContext()))
                    .transform(new BlurTransformation(getContext()))
                    .into(coverImage);
        }
    }

    /**
     * Uses the stored user, which refresh keeps current. It returns silently unless there is a
     * session token, the status is exactly "active" and the user is a ConnectionUser.
     */
    public void removeConnection() {
        final PublicUser currentUser = PublicProfileActivity.getStoredUser();
        final String status = currentUser.getStatus();
        final String token = SessionState.getInstance(activity).getData();
        if(TextUtils.isEmpty(token) || !"active".equals(status)) {
            return;
        }

        if(!(currentUser instanceof ConnectionUser)) {
            return;
        }

        final ConnectionUser connectionUser = (ConnectionUser)currentUser;
        final String connectionToken = "GBST " + token;

        new AlertDialog.Builder(activity)
            .setMessage(this.getContext().getResources().getString(R.string.REMOVE_CONNECTION_QUESTION))
            .setPositiveButton(this.getContext().getResources().getString(R.string.REMOVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The overlay is shown before the request; every outcome below hides it again.
                    setLoading(true);

                    // The connection is removed by its connection id, not by the user id; the
                    // session token, prefixed, goes as the first argument.
                    ApiUtil.newRetrofit2Api(activity, UserConnectionApi.class).
                            removeConnection(connectionToken, connectionUser.getConnectionId()).
                            enqueue(new Callback<Response>() {
                                @Override
                                public void onResponse(retrofit.Response<Response> response) {
                                    if (!response.isSuccess()) {
                                        setLoading(false);
                                        ToastUtil.showToastBottom(loadingOverlay.getContext(), loadingOverlay.getResources().getString(R.string.ERROR_CHECK_CONNECTION));
                                        return;
                                    }
                                    // Posts the event before finishing, so other screens can
                                    // reload their connection lists. This happens only for a
                                    // successful status code.
                                    EventBus.getDefault().postSticky(new ConnectionChangedEvent());
                                    setLoading(false);
                                    activity.finish();
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    setLoading(false);
                                    ToastUtil.showToastBottom(loadingOverlay.getContext(), loadingOverlay.getResources().getString(R.string.ERROR_CHECK_CONNECTION));
                                }
                            });
                }
            }).setNegativeButton(this.getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hides the overlay in case it was shown; cancelling makes no request.
                    setLoading(false);
                    dialog.cancel();
                }
            }).show();
    }

    private void setLoading(boolean isLoading) {
        loadingOverlay.setVisibility(isLoading ? VISIBLE : GONE);
    }

    /**
     * Looks for the shown user among the fetched connection users, matching by id or, where both
     * are set, by legacy id. The first match is drawn through refresh, which turns the user into a
     * ConnectionUser, so the action views get refreshed. A null list or no match hides the overlay
     * only.
     */
    private void checkForUpdate() {
        new GetConnectionUsers(getContext(), true, null) {
            @Override
            protected void onPostExecute(List<ConnectionUser> connectionUsers) {
                if(connectionUsers != null) {
                    for(ConnectionUser u: connectionUsers) {
                        // The match calls equals on the fetched id, so a fetched entry with a
                        // null id throws here. Entries without a legacy id, and a missing shown
                        // user, never match.
                        if(user != null && (u.getId().equals(user.getId()) || (u.getIdLegacy() != null && u.getIdLegacy().equals(user.getIdLegacy())))) {
                            refresh(u);
                            setLoading(false);
                            return;
                        }
                    }
                }
                setLoading(false);
            }
        }.execute();
    }
}
