/*
 * Controls opening a chat with another user: the user must be logged in and checked in to the
 * event, and the chat room opens once the messaging client is authenticated. executeAction either
 * shows a check-in dialog or goes straight to launchSendMessage. The dialog leads to a check-in
 * request, either directly or after the sign-up screen returns its activity result. When the
 * client is not yet authenticated, launchSendMessage queues a command, and the authentication
 * listener runs it on a later onAuthenticated callback. The constructor registers the activity
 * observer and the authentication listener, and cleanUp undoes both.
 */
package com.sydato.android.app.activity.messaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CheckInAction;
import com.sydato.android.app.activity.messaging.client.EmptyLayerAuthenticationListener;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.registration.SignUpForkActivity;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.PublicUser;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ToastUtil;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class SendMessageRequest {

    /**
     * Request code passed to the sign-up screen; the activity observer reacts only to a RESULT_OK
     * result that carries this code.
     */
    private static final int MESSAGE_LOGIN_REQUEST_CODE = 12;

    private final Context context;
    private final ObservableActivity activity;

    /**
     * Zero or less means no event is involved, so executeAction skips the attendance check.
     */
    private long guideId = 0;
    /**
     * Recipient of the message, set through setUser; while null, a logged-in and checked-in user
     * gets no action from executeAction.
     */
    private PublicUser user;

    private final LayerClient layerClient;

    /**
     * Chat launches waiting for authentication; each onAuthenticated callback polls and runs at
     * most one of them.
     */
    private Queue<SendMessageCommand> commands = new LinkedBlockingQueue<>();

    public SendMessageRequest(final ObservableActivity activity, final long guideId) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.guideId = guideId;

        // Registered so the sign-up result reaches this object; removed again in cleanUp.
        activity.activityObservable.register(activityObserver);
        // The client may be null, so every use of it below is guarded.
        layerClient = LayerClientManager.getInstance(context).getLayerClient();
        if (layerClient != null) {
            layerClient.registerAuthenticationListener(layerAuthenticationListener);
        }

        CurrentUser currentUser = CurrentUserState.getInstance(context).getData();
        if (layerClient != null && layerClient.isAuthenticated() && currentUser != null && !TextUtils.isEmpty(currentUser.getId()) &&
                !TextUtils.isEmpty(layerClient.getAuthenticatedUserId()) && layerClient.getAuthenticatedUserId().equals(currentUser.getId())) {
            // Layer is authenticated with the current user's id -> sign the user out
            AccountUtil.setUserSignedOut(context);
        }
    }

    public void setUser(PublicUser user) {
        this.user = user;
    }

    /**
     * The condition groups as "logged out, or (event set and not attending)". Example: guideId 0
     * with a logged-in user skips the dialog and opens the chat directly; guideId 5 with no
     * attendance for event 5 shows the check-in prompt.
     */
    public void executeAction() {
        if (SessionState.getInstance(context).isUserLoggedIn() == false
                               || guideId > 0 && CurrentUserAttendingEvents.getInstance().getAttendance(guideId) == false) {

            new AlertDialog.Builder(activity)
                    .setMessage(context.getResources().getString(R.string.CHECK_IN_TO_MESSAGE))
                    .setPositiveButton(context.getResources().getString(R.string.CHECK_IN), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // An SSO client or a logged-in session checks in at once; anyone else
                            // signs up first, and the result comes back through activityObserver
                            // with MESSAGE_LOGIN_REQUEST_CODE.
                            if (AccountUtil.isSSOClient(context) || SessionState.getInstance(activity).isUserLoggedIn()) {
                                makeCheckInRequest();
                            } else {
                                SignUpForkActivity.startForResult(activity, MESSAGE_LOGIN_REQUEST_CODE);
                            }

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();

        } else if (user != null) {
            launchSendMessage(user);
        }
    }

    /**
     * Removes both registrations made in the constructor; call it when the owning screen is
     * finished with this request.
     */
    public void cleanUp() {
        activity.activityObservable.unregister(activityObserver);
        if (layerClient != null) {
            layerClient.unregisterAuthenticationListener(layerAuthenticationListener);
        }
    }

    /**
     * Checks the user in to event guideId and, on success, continues to launchSendMessage with the
     * stored user. The plain onError shows a connection toast, while the ErrorResponse variant
     * does nothing.
     */
    private void makeCheckInRequest() {
        new CheckInAction(context, guideId)
                .run(new ActionResponseCallback() {
                    @Override
                    public void onSuccess() {
                        launchSendMessage(user);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToastBottom(context, context.getResources().getString(R.string.ERROR_CHECK_CONNECTION));
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {

                    }
                });
    }

    /**
     * Opens the chat room at once when the client is authenticated; otherwise it defers the launch
     * by queuing a command for the next authentication. In both branches nothing happens when the
     * recipient is the current user.
     */
    private void launchSendMessage(PublicUser user) {
        if (layerClient != null && layerClient.isAuthenticated() && !AccountUtil.isCurrentUser(context, user)) {
            ChatRoomActivity.start(activity, user, guideId);
        } else if (!AccountUtil.isCurrentUser(context, user)) {
            commands.add(new SendMessageCommand());
        }
    }

    /**
     * Deferred chat launch that reads user and guideId when it runs, not when it is queued, so a
     * later setUser changes the recipient.
     */
    private class SendMessageCommand {

        private void execute() {
            ChatRoomActivity.start(activity, user, guideId);
        }
    }

    /**
     * Returns true only to consume the sign-up result this class asked for; every other result
     * goes to the default handling.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && requestCode == MESSAGE_LOGIN_REQUEST_CODE) {
                // handle login
                makeCheckInRequest();
                return true;
            } else {
                return super.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    /**
     * Starts at most one queued launch per successful authentication; authentication errors leave
     * the queue as it is.
     */
    private EmptyLayerAuthenticationListener layerAuthenticationListener = new EmptyLayerAuthenticationListener() {
        @Override
        public void onAuthenticated(
                                           LayerClient layerClient,
                String userId) {
            SendMessageCommand command = commands.poll();
            if (command != null) {
                command.execute();
            }
        }

        @Override
        public void onAuthenticationError(LayerClient layerClient, LayerException e) {
        }

    };

}
