/*
 * Runs one sign-in through the ApiRequestAsync base. getRequest supplies the login call, and the
 * base's onSuccess, onError and onCancel hooks turn its outcome into Listener calls. The error
 * path passes the same provider and credentials on, so account creation can reuse them.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AccountUtil;

import support_retrofit.mime.TypedString;

/**
 * Signs in with a provider's credentials. On success the user is stored as signed in and the
 * listener hears onFinished; when no account has these credentials it hears onNeedCreateUser with
 * what the server knows of the person; any other failure goes to onError.
 */
public class GetSession extends ApiRequestAsync<UserSignInResponse> {

    private final Credentials credentials;
    private final Provider provider;
    private final Listener listener;
    private final Context context;

    public GetSession(Credentials credentials, Provider provider, Listener listener, Context context) {
        this.credentials = credentials;
        this.provider = provider;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected ApiRequest<UserSignInResponse> getRequest() {
        return new ApiRequest<UserSignInResponse>() {
            @Override
            protected UserSignInResponse executeRequest(AccountApi api) {
                // The login body is three text parts: the provider's name, the app's package name,
                // and the credentials in query form from Credentials.toQuery.
                return api.login(new TypedString(provider.getProvider()), new TypedString(context.getPackageName()),
                        new TypedString(credentials.toQuery()));
            }
        };
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onSuccess(UserSignInResponse response) {
        // The user is stored first, so the listener hears onFinished only after setUserSignedIn
        // has returned.
        AccountUtil.setUserSignedIn(response.getData(), context);
        listener.onFinished();
    }

    @Override
    protected void onError(ErrorResponse error) {
        // Only the does-not-exist error leads to account creation; the CreateUserDataImpl pairs
        // the provider and credentials used here with the server's initial data for the person.
        if (error instanceof ErrorResponse.ErrorDoesNotExistData) {
            CreateUserDataImpl data = new CreateUserDataImpl();
            data.setProvider(provider);
            data.setCredentials(credentials);
            data.setData(((ErrorResponse.ErrorDoesNotExistData) error).getInitialData());
            listener.onNeedCreateUser(data);
        } else {
            listener.onError(error);
        }
    }

    @Override
    protected void onCancel() {
        // A cancelled sign-in also ends with onFinished, so this callback alone does not tell it
        // apart from a success.
        listener.onFinished();
    }

    public interface Listener {
        void onFinished();

        void onNeedCreateUser(CreateUserData createUserData);

        void onError(ErrorResponse errorResponse);
    }
}
