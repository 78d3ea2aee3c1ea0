/*
 * Checks the user in through the ApiRequestAsync wrapper around AccountApi, then records the guide
 * locally. The token is captured before the request starts. Success updates the shared attending
 * set before telling the callback, so a listener reading CurrentUserAttendingEvents in onSuccess
 * already sees the guide.
 */
package com.sydato.android.app.activity.attendees.popup.action;

import android.content.Context;

import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.SessionState;

import java.util.HashSet;

/**
 * Checks the signed-in user in to a guide. On success the guide joins CurrentUserAttendingEvents
 * before the callback hears of it; a request that got no answer reports onError(), an answer
 * refusing it onError(ErrorResponse).
 */
public class CheckInAction {

    private final Context context;
    private final long guideId;

    public CheckInAction(Context context, long guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    public void run(final ActionResponseCallback callback) {
        // Read once when run is called and captured by the request built below.
        final String gbst = SessionState.getInstance(context).getData();
        new ApiRequestAsync<ServerResponseImpl>() {
            @Override
            protected ApiRequest<ServerResponseImpl> getRequest() {
                return new ApiRequest<ServerResponseImpl>() {
                    @Override
                    protected ServerResponseImpl executeRequest(AccountApi api) {
                        // The guide id goes as text, together with the session token and the flag
                        // "true".
                        return api.setAttendane(String.valueOf(guideId), gbst, "true", "");
                    }
                };
            }

            @Override
            protected void onStart() {
            }

            @Override
            protected void onSuccess(ServerResponseImpl response) {
                HashSet attending = CurrentUserAttendingEvents.getInstance().getData();
                // Builds a new set rather than adding to the stored one, then replaces the stored
                // one with setData; a null store starts empty. Example: stored {3} and guideId 5
                // give {3, 5}; a guide already present leaves the set unchanged.
                HashSet<Long> guideIds = attending == null ? new HashSet<Long>() : new HashSet<Long>(attending);
                guideIds.add(guideId);
                CurrentUserAttendingEvents.getInstance().setData(guideIds);
                callback.onSuccess();
            }

            @Override
            protected void onError(ErrorResponse error) {
                // Network errors take the no-argument onError, so the caller can tell "no answer"
                // apart from a server refusal, which is passed on with its details.
                if (error.getType() == ErrorResponse.TYPE.NETWORK_ERROR) {
                    callback.onError();
                } else {
                    callback.onError(error);
                }
            }

            @Override
            protected void onCancel() {
            }
        }.execute(ApiUtil.newApi(context));
    }
}
