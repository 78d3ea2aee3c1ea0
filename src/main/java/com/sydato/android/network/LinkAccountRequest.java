package com.sydato.android.network;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.ProviderAccountsPersistence;

/**
 * Links a provider account to the signed-in user and stores the linked account. The error is the
 * failed call's message, such as "409 Conflict" for an account linked to someone else.
 */
public class LinkAccountRequest implements Request<LinkAccountResponse, String> {

    private final String provider;
    private final Credentials credentials;
    private final LinkedAccountsApi api;
    private final ProviderAccountsPersistence persistence;

    public LinkAccountRequest(String provider, Credentials credentials, LinkedAccountsApi api, ProviderAccountsPersistence persistence) {
        this.provider = provider;
        this.credentials = credentials;
        this.api = api;
        this.persistence = persistence;
    }

    @Override
    public Response<LinkAccountResponse, String> execute() {
        try {
            return Response.success(api.linkAccount(provider, credentials));
        } catch (Exception e) {
            // Prefixing with "" turns a null message into the text "null", so the error is never
            // null and hasError() holds for every failure.
            return Response.error("" + e.getMessage());
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onSuccess(LinkAccountResponse response) {
        // Runs on the callback thread. The linked account replaces any stored row for it.
        persistence.insertOrReplace(response.getData());
    }

    /**
     * The error is left to whoever reads the Response, and nothing is stored.
     */
    @Override
    public void onError(String error) {
    }
}
