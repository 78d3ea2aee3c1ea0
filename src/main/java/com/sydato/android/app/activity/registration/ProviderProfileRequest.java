package com.sydato.android.app.activity.registration;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.ui.view.Provider;

import support_retrofit.RetrofitError;
import support_retrofit.mime.TypedString;

/**
 * Asks the account service about a provider account before it is linked to a new user: if the
 * account already belongs to a user the listener hears onAccountExists, else it gets what the
 * provider knows of the person (names, avatar) to fill the new profile with.
 */
public class ProviderProfileRequest extends AsyncTask<Void, Void, ErrorResponse> {

    /**
     * The provider account is described by provider name and credentials; the API sees the app by
     * its package name.
     */
    private final Credentials credentials;
    private final Provider provider;
    private final Context context;
    private final ProviderProfileListener listener;
    private final AccountApi api;

    public ProviderProfileRequest(Credentials credentials, Provider provider, Context context, ProviderProfileListener listener) {
        this.credentials = credentials;
        this.provider = provider;
        this.context = context;
        this.listener = listener;
        // The client is built once per request from the caller's context.
        this.api = ApiUtil.newApi(context);
    }

    /**
     * Null when an account signs in with these credentials, else the error that tells why not.
     */
    @Override
    protected ErrorResponse doInBackground(Void... params) {
        try {
            // A sign-in attempt is how existence is tested: it succeeds only when the provider
            // account already belongs to a user.
            api.login(new TypedString(provider.getProvider()), new TypedString(context.getPackageName()),
                    new TypedString(credentials.toQuery()));
            return null;
        } catch (RetrofitError error) {
            return ApiUtil.parseError(error);
        }
    }

    @Override
    protected void onPostExecute(ErrorResponse error) {
        // No error means the sign-in went through, so the account exists.
        if (error == null) {
            listener.onAccountExists(provider);
        } else if (error instanceof ErrorResponse.ErrorDoesNotExistData) {
            listener.onProfileDataReceived(provider, ((ErrorResponse.ErrorDoesNotExistData) error).getInitialData());
        } else {
            // Any other failure, network or server, is handed on with its type and message.
            listener.onError(error.getType(), error.getMessage());
        }
    }

    /**
     * AsyncTask runs onPostExecute on the main thread, so these callbacks may touch views.
     */
    public interface ProviderProfileListener {
        void onAccountExists(Provider provider);

        void onProfileDataReceived(Provider provider, ErrorResponse.ErrorDoesNotExistData.InitialData data);

        void onError(ErrorResponse.TYPE type, String message);
    }
}
