/*
 * Shows accept and decline controls only for users whose status is exactly "inbound". Click
 * listeners act on the user last passed to refresh. Accepting calls InvitationApi asynchronously.
 * On a response with a body, the user is marked "active", its connection id is updated, the view
 * is rebound, the listener is notified and a sticky ConnectionChangedEvent is posted.
 * AttendeesView handles that event by refreshing its lists. Declining first asks for confirmation
 * and then runs CancelInvitationAction. While a call is pending, setLoading swaps the action views
 * for a loading view.
 */
package com.sydato.android.app.activity.attendees;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.connection.invitation.InvitationApi;
import com.sydato.android.app.activity.attendees.connection.userconnection.UserConnection;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CancelInvitationAction;
import com.sydato.android.app.activity.user_profile.ConnectionChangedEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.PublicUser;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.Response;

/**
 * Presents the user with the options to accept or decline an inbound connection from another user.
 */
public class InboundActionView extends LinearLayout {

    private View mAcceptAction;
    private View mDeclineAction;
    private View mLoadingView;
    /**
     * Set only by refresh and read by both click listeners at click time.
     */
    private PublicUser mUser;
    private PublicUserListener mPublicUserListener;
    /**
     * Reads mUser when clicked rather than when created, so the latest refresh decides which user
     * is acted on.
     */
    private View.OnClickListener mAcceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            acceptInvite(mUser);
        }
    };
    private View.OnClickListener mDeclineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            declineInvite(mUser);
        }
    };

    public InboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh(PublicUser user) {
        mUser = user;
        setView(user);
    }

    public void setPublicUserListener(PublicUserListener publicUserListener) {
        mPublicUserListener = publicUserListener;
    }

    /**
     * Replaces the loading view found in onFinishInflate. Passing null turns setLoading into a
     * no-op.
     */
    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    /**
     * Needs onFinishInflate to have run first, since it touches the action views found there.
     */
    public void setLoading(boolean isLoading) {
        if(mLoadingView == null) return;

        if(isLoading) {
            mAcceptAction.setVisibility(GONE);
            mDeclineAction.setVisibility(GONE);
            mLoadingView.setVisibility(VISIBLE);
        } else {
            mAcceptAction.setVisibility(VISIBLE);
            mDeclineAction.setVisibility(VISIBLE);
            mLoadingView.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mAcceptAction = findViewById(R.id.actionAccept);
        mAcceptAction.setOnClickListener(mAcceptClickListener);
        mDeclineAction = findViewById(R.id.actionDecline);
        mDeclineAction.setOnClickListener(mDeclineClickListener);
        // A later setLoadingView call overrides this lookup.
        mLoadingView = findViewById(R.id.loadingView);
    }

    private void setView(PublicUser user) {
        // Any other status, including an empty string, hides the whole view.
        setVisibility("inbound".equals(user.getStatus()) ? VISIBLE : GONE);
    }

    /**
     * Accepts the inbound connection request through the API.
     */
    private void acceptInvite(PublicUser user) {

        // Only a ConnectionUser carries the connection id the API call needs.
        if(user == null || !"inbound".equals(user.getStatus())
                || !(user instanceof ConnectionUser)) return;

        setLoading(true);

        final ConnectionUser connectionUser = (ConnectionUser)user;

        InvitationApi api = ApiUtil.newRetrofit2Api(getContext(), InvitationApi.class);
        // The session value is prefixed with "GBST " and passed with the connection id. enqueue
        // returns at once, and the result arrives in the callback.
        api.acceptInvitation("GBST " + SessionState.getInstance(getContext()).getData(), connectionUser.getConnectionId()).enqueue(new Callback<UserConnection>() {
            @Override
            public void onResponse(Response<UserConnection> response) {
                setLoading(false);

                // With a null body, only the loading state is reset; no message is shown.
                UserConnection userConnection = response.body();
                if(userConnection != null) {
                    connectionUser.setStatus("active");
                    connectionUser.setConnectionId(userConnection.id);
                    // The status is now "active", so setView hides this view.
                    refresh(connectionUser);
                    postPublicUserUpdate(connectionUser);

                    Log.d("ANALYTICS TRACKING", String.format("connection accepted to user with id %s", connectionUser.getIdLegacy()));

                    AnalyticsTrackerUtil.trackEvent(
                            new TrackerEventBuilder()
                                    .setEvent("ConnectionReciprocated")
                                    .addProperty("target_user_id", connectionUser.getIdLegacy())
                                    .addProperty("guide_id", Long.valueOf(GlobalsUtil.GUIDE_ID))
                                    .addProperty("organization_id", Long.valueOf(GlobalsUtil.GUIDE_OWNER_ID))
                                    .build()
                    );
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The user stays "inbound", so the buttons reappear for another try.
                setLoading(false);
                ToastUtil.showToastBottom(getContext(), getResources().getString(R.string.ERROR_CHECK_CONNECTION));
            }
        });
    }

    private void declineInvite(PublicUser user) {

        if(!"inbound".equals(user.getStatus()) || !(user instanceof ConnectionUser)) return;

        final ConnectionUser connectionUser = (ConnectionUser)user;

        // Built before the dialog opens, but it runs only if the positive button is pressed.
        final CancelInvitationAction cancelAction = new CancelInvitationAction(getContext(), connectionUser.getConnectionId());

        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getResources().getString(R.string.CANCEL_CONNECT_REQUEST))
                .setPositiveButton(getContext().getResources().getString(R.string.CANCEL_REQUEST), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAction.run(new ActionResponseCallback() {
                            @Override
                            public void onSuccess() {
                                setLoading(false);
                                // setView treats the empty status as not inbound. The listener
                                // receives the updated user.
                                connectionUser.setStatus("");
                                postPublicUserUpdate(connectionUser);
                                // Posted even when no listener is set, because
                                // postPublicUserUpdate posts only when a listener exists.
                                EventBus.getDefault().postSticky(new ConnectionChangedEvent());
                            }

                            @Override
                            public void onError() {
                                setLoading(false);
                                ToastUtil.showToastBottom(getContext(), getResources().getString(R.string.ERROR_CHECK_CONNECTION));
                            }

                            @Override
                            public void onError(ErrorResponse error) {

                            }
                        });
                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.CLOSE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog leaves the request untouched.
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Notifies the listener of the updated user and posts a connection changed event.
     */
    private void postPublicUserUpdate(PublicUser userInfo) {
        // Without a listener or a user, nothing is reported and no event is posted.
        if(mPublicUserListener != null && userInfo != null) {
            if (mUser != null) {
                // Copies mUser's last status onto the updated user, or an empty string when mUser
                // has none.
                userInfo.setLastStatus(!TextUtils.isEmpty(mUser.getLastStatus()) ? mUser.getLastStatus() : "");
            }
            mPublicUserListener.onPublicUserUpdated(userInfo);
            EventBus.getDefault().postSticky(new ConnectionChangedEvent());
        }
    }
}
