package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.persistence.SessionState;

import support_retrofit.mime.TypedString;

/**
 * Links and unlinks provider accounts of the signed-in user. Calls block and throw RetrofitError
 * on failure, so they run off the main thread.
 */
public class LinkedAccountsApi {

    private final Context context;
    private final AccountApi api;

    public LinkedAccountsApi(Context context) {
        this.context = context;
        // One AccountApi per instance, built from the context given.
        this.api = ApiUtil.newApi(context);
    }

    public LinkAccountResponse linkAccount(String provider, Credentials credentials) {
        return api.linkAccount(getSession(), new TypedString(provider), new TypedString(context.getPackageName()),
                new TypedString(credentials.toQuery()));
    }

    public LinkAccountResponse unlinkAccount(String provider, String uuid) {
        return api.unlinkAccount(getSession(), provider, uuid);
    }

    /**
     * The token is read at each call, so a sign-in after construction is used. It can be null
     * while signed out.
     */
    private String getSession() {
        return SessionState.getInstance(context).getData();
    }
}
