/*
 * Drives the connect and cancel controls for one shown user, whose current PublicUser is held in
 * mUser and drawn by the subclass's setView. A tap either sends an invitation through
 * InvitationApi, checking in to the guide first when needed, or cancels an outbound request after
 * a confirming dialog. While a request runs, setLoading hides both controls behind the loading
 * view. Each success stores or updates the user, posts a sticky ConnectionChangedEvent and calls
 * postPublicUserUpdate. Each failure redraws the user and shows a toast. onFinishInflate must run
 * before any click or setLoading, since it finds the three child views.
 */
package com.sydato.android.app.activity.attendees;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.connection.invitation.Invitation;
import com.sydato.android.app.activity.attendees.connection.invitation.InvitationApi;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CancelInvitationAction;
import com.sydato.android.app.activity.attendees.popup.action.CheckInAction;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.app.activity.user_profile.ConnectionChangedEvent;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.PublicUser;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.Response;

/**
 * The signed-in user's side of a connection with the shown user: connect (send a request), or
 * cancel a request sent. Connecting needs a login and a check-in to the open guide; without them
 * the user is asked to check in first. Subclasses choose which control shows for which status.
 */
public abstract class OutboundActionView extends LinearLayout {

    /**
     * Found by unwrapping context wrappers until an activity appears, because the dialogs and the
     * API calls below are given this activity.
     */
    protected final Activity mActivity;
    protected PublicUser mUser;
    protected View mLoadingView;
    private View mConnectAction;
    private View mCancelAction;
    private PublicUserListener mPublicUserListener;

    public OutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Walks down ContextWrapper layers; if none of them is an activity, the cast below throws
        // ClassCastException, so this view must be inflated within an activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        mActivity = (Activity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mConnectAction = findViewById(R.id.connectAction);
        mCancelAction = findViewById(R.id.cancelAction);
        // setLoadingView may later replace this view; setLoading uses whichever loading view is
        // set at the time.
        mLoadingView = findViewById(R.id.loadingView);

        mConnectAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionConnectClick();
            }
        });
        mCancelAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionCancelClick();
            }
        });
    }

    /**
     * Shows the controls for the user's status.
     */
    public abstract void setView(PublicUser publicUser);

    /**
     * Stores the user first, so that setLoading(false), which redraws from mUser, shows the same
     * state.
     */
    public void refresh(PublicUser user) {
        mUser = user;
        setView(user);
    }

    public PublicUser getUser() {
        return mUser;
    }

    public void setPublicUserListener(PublicUserListener publicUserListener) {
        mPublicUserListener = publicUserListener;
    }

    /**
     * Lets a host supply a loading view from outside this layout; call it after inflation, since
     * onFinishInflate sets its own.
     */
    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public View getConnectActionView() {
        return mConnectAction;
    }

    public View getCancelActionView() {
        return mCancelAction;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    /**
     * Turning loading off does not restore the controls itself; it hands back to setView, which
     * decides from mUser which control shows.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            mConnectAction.setVisibility(GONE);
            mCancelAction.setVisibility(GONE);
            mLoadingView.setVisibility(VISIBLE);
        } else {
            mLoadingView.setVisibility(GONE);
            setView(mUser);
        }
    }

    /**
     * Connects at once when the user is logged in and checked in to the open guide; otherwise asks
     * to check in (after signing in, if needed) first.
     */
    protected void onActionConnectClick() {
        // Connects straight away only with a logged-in session, a nonzero GlobalsUtil.GUIDE_ID and
        // attendance recorded for that guide; every other case gets the dialog.
        if (SessionState.getInstance(getContext()).isUserLoggedIn() && GlobalsUtil.GUIDE_ID != 0
                && CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
            onAction(mUser);
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage(getResources().getString(R.string.CHECK_IN_TO_CONNECT))
                .setPositiveButton(getResources().getString(R.string.CHECK_IN), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Login is checked again when the button is tapped; a signed-out user is
                        // sent to sign up instead, and no connect follows from this tap.
                        if (SessionState.getInstance(getContext()).isUserLoggedIn()) {
                            checkInAndConnect();
                        } else {
                            SignUpForkActivity.start(mActivity);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.CANCEL), null)
                .show();
    }

    private void checkInAndConnect() {
        setLoading(true);
        // Check-in uses the guide id read at this moment, and the connect request follows on
        // success, so one tap can make two calls.
        new CheckInAction(getContext(), GlobalsUtil.GUIDE_ID).run(new ActionResponseCallback() {
            @Override
            public void onSuccess() {
                onAction(mUser);
            }

            @Override
            public void onError() {
                // A failure with no error body becomes a NetworkError, so both error paths share
                // the handler below.
                onError(new ErrorResponse.NetworkError());
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // refresh redraws from the stored user; setLoading(false) then hides the loading
                // view and redraws again.
                refresh(mUser);
                setLoading(false);
                ToastUtil.showToastBottom(getContext(), errorResponse.getStringId());
            }
        });
    }

    /**
     * Sends the user a connection request; the user is then shown as the ConnectionUser of the
     * request sent.
     */
    protected void onAction(final PublicUser user) {
        setLoading(true);
        ApiUtil.newRetrofit2Api(mActivity, InvitationApi.class)
                .sendInvitation("GBST " + SessionState.getInstance(mActivity).getData(), user.getId(), GlobalsUtil.GUIDE_ID)
                .enqueue(new Callback<Invitation>() {
                    @Override
                    public void onResponse(Response<Invitation> response) {
                        // Built from both forms of the current user's id and the invitation in the
                        // response body; a null result is handled as a failure.
                        ConnectionUser sent = ConnectionUser.createConnectionUser(CurrentUserState.getUserId(mActivity),
                                CurrentUserState.getUserIdLegacy(mActivity), response.body());
                        if (sent == null) {
                            onFailure(null);
                            return;
                        }
                        // Carries the shown user's last status over to the new object, which
                        // replaces mUser, so later taps such as cancel see a ConnectionUser.
                        sent.setLastStatus(user.getLastStatus());
                        mUser = sent;
                        // Sticky, so subscribers that register later still receive the change.
                        EventBus.getDefault().postSticky(new ConnectionChangedEvent());
                        postPublicUserUpdate(sent);
                        setLoading(false);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Redraws the user as it was before the tap, since mUser was not replaced.
                        refresh(user);
                        setLoading(false);
                        ToastUtil.showToastBottom(getContext(), R.string.ERROR_CHECK_CONNECTION);
                    }
                });
    }

    /**
     * Withdraws the request sent to the user, after asking.
     */
    protected void onActionCancelClick() {
        // Only a ConnectionUser whose status is "outbound" has a request to withdraw; any other
        // tap does nothing.
        if (!(mUser instanceof ConnectionUser) || !"outbound".equals(mUser.getStatus())) {
            return;
        }
        final ConnectionUser connectionUser = (ConnectionUser) mUser;
        new AlertDialog.Builder(mActivity)
                .setMessage(getResources().getString(R.string.CANCEL_CONNECT_REQUEST))
                .setPositiveButton(getResources().getString(R.string.CANCEL_REQUEST), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setLoading(true);
                        new CancelInvitationAction(getContext(), connectionUser.getConnectionId()).run(new ActionResponseCallback() {
                            @Override
                            public void onSuccess() {
                                // The status is cleared in place, so the redraw from
                                // setLoading(false) no longer sees a pending request.
                                connectionUser.setStatus("");
                                EventBus.getDefault().postSticky(new ConnectionChangedEvent());
                                postPublicUserUpdate(connectionUser);
                                setLoading(false);
                            }

                            @Override
                            public void onError() {
                                onError(new ErrorResponse.NetworkError());
                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                                refresh(connectionUser);
                                setLoading(false);
                                ToastUtil.showToastBottom(getContext(), errorResponse.getStringId());
                            }
                        });
                    }
                })
                .setNegativeButton(getResources().getString(R.string.CLOSE), null)
                .show();
    }

    /**
     * Tells the listener of the changed user, and the list item that holds this view of the
     * action's success (the attendee lists refresh on it, so the row keeps the change after a
     * scroll).
     */
    protected void postPublicUserUpdate(PublicUser userInfo) {
        if (mPublicUserListener != null && userInfo != null) {
            mPublicUserListener.onPublicUserUpdated(userInfo);
        }
        // Climbs the parents to the nearest AttendeeItemView that has an action listener and
        // notifies only that one; with no such ancestor, nothing more happens.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof AttendeeItemView && ((AttendeeItemView) parent).mItemActionListener != null) {
                ((AttendeeItemView) parent).mItemActionListener.onSuccess();
                return;
            }
        }
    }
}
