/*
 * Unlinks a provider account optimistically. onPreExecute deletes the local record before the API
 * call, and execute calls unlinkAccount and wraps the outcome in a Response. onError inserts the
 * record again and notifies the listener, while onSuccess only notifies. The listener is optional
 * and is checked for null before each call.
 */
package com.sydato.android.network;

import com.sydato.android.ProviderAccount;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.ProviderAccountsPersistence;

public class UnlinkAccountRequest implements Request<Object, String> {

    private Listener listener;
    private final LinkedAccountsApi api;
    private final ProviderAccountsPersistence persistence;
    private final ProviderAccount account;

    @Override
    public Response<Object, String> execute() {
        try {
            api.unlinkAccount(account.getProvider(), account.getUuid());
            return Response.success(new Object());
        } catch (Exception e) {
            // Concatenation turns a null exception message into the text "null", so onError always
            // receives a non-null string.
            return Response.error("" + e.getMessage());
        }
    }

    @Override
    public void onPreExecute() {
        // The local record is removed before the request runs; onError restores it if the API call
        // fails.
        persistence.delete(account);
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            listener.onUnlinkSuccess();
        }
    }

    @Override
    public void onError(String error) {
        persistence.insert(account);
        if (listener != null) {
            listener.onUnlinkError(error);
        }
    }

    public UnlinkAccountRequest(ProviderAccount account, LinkedAccountsApi api, ProviderAccountsPersistence persistence) {
        this.account = account;
        this.api = api;
        this.persistence = persistence;
    }

    public UnlinkAccountRequest(ProviderAccount account, LinkedAccountsApi api, ProviderAccountsPersistence persistence, Listener listener) {
        this.persistence = persistence;
        this.api = api;
        this.account = account;
        this.listener = listener;
    }

    public interface Listener {
        void onUnlinkSuccess();
        void onUnlinkError(String error);
    }
}
