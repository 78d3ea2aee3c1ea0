/*
 * Drives the connect, cancel and connected buttons on an attendee row from the shown user's
 * connection status, and removes an active connection after a confirmation dialog. setView picks
 * the visible button, setLoading swaps the buttons for a spinner, and removeConnection calls the
 * connection API; on success it clears the status and hands the changed user to
 * postPublicUserUpdate. A connect tap from a user who is not logged in and attending the current
 * guide posts a check-in banner event instead of sending a request.
 */
package com.sydato.android.app.activity.attendees;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.connection.Response;
import com.sydato.android.app.activity.attendees.connection.userconnection.UserConnectionApi;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.app.activity.user_profile.ConnectionChangedEvent;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.PublicUser;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit.Callback;

public class AttendeeItemOutboundActionView extends OutboundActionView {
    /**
     * After setView at most one of these is visible; none is for the current user, an inbound
     * request or a null user.
     */
    private View mCancel;
    private View mConnect;
    private View mConnected;

    public AttendeeItemOutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mConnect = findViewById(R.id.connectAction);
        mConnected = findViewById(R.id.connected);
        mCancel = findViewById(R.id.cancelAction);

        // Only the connected button gets a listener here; connect and cancel taps go through the
        // inherited action handling.
        mConnected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeConnection();
            }
        });
    }

    @Override
    public void setView(PublicUser publicUser) {
        // Everything is hidden first so that a reused row never keeps a button from the user it
        // showed before.
        mConnect.setVisibility(View.GONE);
        mConnected.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);

        // The current user's own row shows no action button.
        if (publicUser != null && !AccountUtil.isCurrentUser(getContext(), publicUser)) {
            switch (publicUser.getStatus() == null ? "" : publicUser.getStatus()) {
                case "outbound":
                    mCancel.setVisibility(View.VISIBLE);
                    break;
                case "active":
                    mConnected.setVisibility(View.VISIBLE);
                    break;
                // Inbound requests show none of these three buttons.
                case "inbound":
                    break;
                // Any other status, including an empty one after a removal, counts as not
                // connected and offers connect. A null status counts as empty.
                default:
                    mConnect.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Hides every action button, including the connected one this class owns, so the spinner
        // shows on its own.
        if (isLoading) {
            getConnectActionView().setVisibility(View.GONE);
            getCancelActionView().setVisibility(View.GONE);

            mConnected.setVisibility(View.GONE);

            getLoadingView().setVisibility(View.VISIBLE);
        } else {
            getLoadingView().setVisibility(View.GONE);
        }
    }

    public void removeConnection() {
        // A user must already be bound, because getUser() is dereferenced without a null check.
        PublicUser publicUser = getUser();
        String status = publicUser.getStatus();
        String sessionToken = SessionState.getInstance(mActivity).getData();
        // without a session token the request cannot be authorized
        if (TextUtils.isEmpty(sessionToken)) {
            return;
        }
        // Only an active connection backed by a ConnectionUser carries a connection id to delete;
        // any other status or plain user does nothing.
        if ("active".equals(status) && publicUser instanceof ConnectionUser) {

            final ConnectionUser connectionUser = (ConnectionUser)publicUser;
            // Built before the dialog opens, so the request sends the token read at this moment.
            final String gbstHeader = "GBST " + sessionToken;

            new AlertDialog.Builder(mActivity)
                .setMessage(getContext().getResources().getString(R.string.REMOVE_CONNECTION_QUESTION))
                .setPositiveButton(getContext().getResources().getString(R.string.REMOVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The spinner appears only after the user confirms, not while the dialog
                        // is open.
                        setLoading(true);
                        ApiUtil.newRetrofit2Api(mActivity, UserConnectionApi.class)
                            .removeConnection(gbstHeader, connectionUser.getConnectionId())
                            .enqueue(new Callback<Response>() {
                                @Override
                                public void onResponse(retrofit.Response<Response> response) {
                                    // An HTTP error keeps the connection and restores the row.
                                    // Otherwise the status is cleared to the empty string, which
                                    // setView shows as connect.
                                    if (!response.isSuccess()) {
                                        setLoading(false);
                                        setView(getUser());
                                        ToastUtil.showToastBottom(mLoadingView.getContext(), R.string.ERROR_CHECK_CONNECTION);
                                        return;
                                    }
                                    // Posted as sticky, so a ConnectionChangedEvent subscriber
                                    // that registers later still receives it.
                                    EventBus.getDefault().postSticky(new ConnectionChangedEvent());
                                    // Changes the same object the row holds. When the update
                                    // reaches AttendeeItemWithActionsView, its recorded last
                                    // status "active" against the new "" selects the
                                    // connection-removed message.
                                    connectionUser.setStatus("");
                                    postPublicUserUpdate(connectionUser);
                                    setLoading(false);
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // A network failure recovers the same way as an HTTP error:
                                    // the spinner is hidden, the buttons are rebuilt from the
                                    // unchanged user and a toast is shown.
                                    setLoading(false);
                                    setView(getUser());
                                    ToastUtil.showToastBottom(mLoadingView.getContext(), R.string.ERROR_CHECK_CONNECTION);
                                }
                            });
                    }
                }).setNegativeButton(getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No request was started, so this only makes sure the loading state is off
                        // before the dialog closes.
                        setLoading(false);

                        dialog.cancel();
                    }
                }).show();
        }
    }

    @Override
    protected void onActionConnectClick() {
        // The request is sent only when the user is logged in, a guide is selected and the user
        // attends it; onAction(mUser) is inherited.
        if (SessionState.getInstance(getContext()).isUserLoggedIn() &&
                GlobalsUtil.GUIDE_ID != 0 &&
                CurrentUserAttendingEvents.getInstance().getAttendance((int)GlobalsUtil.GUIDE_ID)) {
            onAction(mUser);
        } else {
            // Otherwise a sticky event asks for the check-in banner, and then the base class's
            // connect handling runs.
            EventBus.getDefault().postSticky(new ToggleCheckInBannerEvent(true));
            super.onActionConnectClick();
        }
    }
}
