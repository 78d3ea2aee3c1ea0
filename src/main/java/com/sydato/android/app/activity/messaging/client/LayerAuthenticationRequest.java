/*
 * Network task run when the messaging client issues an authentication challenge. It sends the
 * legacy user id and the nonce to the account API together with the session data, then passes the
 * returned identity token to the client. The request is made only for a logged-in user with a
 * legacy id. Otherwise, and when the network call fails, the challenge gets no answer from this
 * task.
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.calroto.sdk.LayerClient;

import support_retrofit.RetrofitError;

/**
 * Request to handle Layer authentication.
 * Fetches an identity token for the given nonce and answers the Layer authentication challenge with it.
 */
public class LayerAuthenticationRequest extends Task<Void> {

    private final AccountApi api;
    private final Context context;
    private final LayerClient client;
    private final String nonce;

    public LayerAuthenticationRequest(final Context context, final LayerClient client,  final String nonce) {
        this.api = ApiUtil.newApi(context);
        this.context = context;
        this.client = client;
        this.nonce = nonce;
    }

    @Override
    protected Void execute() throws Cancelled {

        boolean isUserLoggedIn = SessionState.getInstance(context).isUserLoggedIn();
        String idLegacy = CurrentUserState.getUserIdLegacy(context);

        // Both checks are needed because the request body is keyed by the legacy id and the call
        // carries the session data.
        if (isUserLoggedIn && !TextUtils.isEmpty(idLegacy)) {
            // always fetch fresh token from account service when Layer wants new one
            try {
                LayerAuthRequestBody bodyParams = new LayerAuthRequestBody(idLegacy, nonce);
                LayerAuthResponse response = api.getLayerAuthToken(
                        SessionState.getInstance(context).getData(),
                        bodyParams);

                // A null response still produces an answer to the challenge instead of leaving it
                // pending.
                String identityToken = (response != null) ? response.identityToken : "";
                client.answerAuthenticationChallenge(identityToken);

            } catch (RetrofitError retrofitError) {
                retrofitError.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Request body: userId is serialized as user_id and nonce under its own field name.
     */
    public class LayerAuthRequestBody {

        @SerializedName("user_id") final String userId;
        final String nonce;

        public LayerAuthRequestBody(final String userId, final String nonce) {
            this.userId = userId;
            this.nonce = nonce;
        }
    }

    /**
     * Response whose token is read from the identity_token field.
     */
    public class LayerAuthResponse {

        @SerializedName("identity_token") final String identityToken;

        public LayerAuthResponse(final String identityToken) {
            this.identityToken = identityToken;
        }
    }
}
