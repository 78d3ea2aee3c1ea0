/*
 * Sends one DELETE for an invitation and turns Retrofit's asynchronous answer into the three
 * outcomes of ActionResponseCallback. The request is built and queued anew on each run call, so
 * calling run twice sends it twice.
 */
package com.sydato.android.app.activity.attendees.popup.action;

import android.content.Context;

import com.sydato.android.app.activity.attendees.connection.Response;
import com.sydato.android.app.activity.attendees.connection.invitation.InvitationApi;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.SessionState;

import retrofit.Callback;

/**
 * Withdraws a connection request that the signed-in user sent, or declines one they received.
 * A request that got no answer reports onError(), an answer refusing it onError(ErrorResponse).
 */
public class CancelInvitationAction {

    private final Context context;
    private final String invitationId;

    public CancelInvitationAction(Context context, String invitationId) {
        this.context = context;
        this.invitationId = invitationId;
    }

    public void run(final ActionResponseCallback callback) {
        // The header is "GBST " followed by the session data read at this moment, so the call uses
        // whatever session is stored when run is called.
        ApiUtil.newRetrofit2Api(context, InvitationApi.class)
                .cancelInvitation("GBST " + SessionState.getInstance(context).getData(), invitationId)
                .enqueue(new Callback<Response>() {
                    @Override
                    public void onResponse(retrofit.Response<Response> response) {
                        // isSuccess is true only for 2xx statuses; any other status, such as a
                        // 404, becomes an ErrorUnknown carrying the HTTP reason phrase.
                        if (response.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            callback.onError(new ErrorResponse.ErrorUnknown(response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Reached when the request failed before any usable HTTP answer was read,
                        // for instance without a network.
                        callback.onError();
                    }
                });
    }
}
