/*
 * Turns sign-in input into a server session for the presenter. Email and password are
 * format-checked, wrapped as GuidebookCredentials and sent down the same onCredentialsReceived
 * path used for credentials returned by a third-party Provider. That path starts a GetSession
 * request, which reports back through the listener callbacks. A loading observable mirrors the
 * busy state to the presenter, and a CurrentUserState observer reports success when a user
 * appears. registerObservers and unregisterObservers have to be called in pairs, or updates reach
 * a presenter that is gone.
 */
package com.sydato.android.app.activity.registration;

import android.content.Context;
import android.util.Log;

import com.sydato.android.CurrentUser;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.SmartObservable;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.GetSession;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AccountUtil;

public class CredentialsInteractor implements ProviderListener, SmartObserver<Boolean>, GetSession.Listener {
    private static final String TAG = "CredentialsInteractor";

    private Context context;
    private CredentialsPresenter presenter;
    private AccountApi api;
    private boolean validateCredentials;
    private Provider currentProvider;

    /**
     * Starts at false via the instance initializer; every callback that ends a request sets it
     * back to false.
     */
    private final SmartObservable<Boolean> loading = new SmartObservable<Boolean>(){{ this.setData(false); }};

    /**
     * Codes passed to presenter.credentialsFormatFailed to say which field failed the format
     * check.
     */
    public static final int FORMAT_ERROR_TYPE_EMAIL = 100;
    public static final int FORMAT_ERROR_TYPE_PASSWORD = 200;

    private SmartObserver<CurrentUser> currentUserSmartObserver = new SmartObserver<CurrentUser>() {
        @Override
        public void update(CurrentUser currentUser) {
            // Updates carrying a null user are ignored; only a non-null user counts as a
            // successful sign-in.
            if(currentUser != null){
                CredentialsInteractor.this.presenter.credentialsSuccessful();
            }
        }
    };

    public CredentialsInteractor(Context context, CredentialsPresenter presenter, boolean validateCredentials){
        this.context = context;
        this.presenter = presenter;
        this.api = ApiUtil.newApi(context.getApplicationContext());
        this.validateCredentials = validateCredentials;
    }

    /**
     * When the format check fails, the presenter has already been told why and no loading state or
     * request is started.
     */
    public void submitCredentials(Provider provider, String email, String password){
        Log.d(TAG, "submitCredentials: " + email);
        if(validateFormat(email, password)){
            loading.setData(true);
            this.currentProvider = provider;
            this.onCredentialsReceived(provider, new GuidebookCredentials(email, password));
        }
    }

    /**
     * Loading stays true until the provider calls back through onFinished, onCancelled, onError or
     * onNeedCreateUser.
     */
    public void requestProviderCredentials(Provider provider){
        loading.setData(true);
        this.currentProvider = provider;
        provider.getCredentials(this);
    }

    public Provider getCurrentProvider(){ return currentProvider; }

    public void registerObservers(){
        loading.addObserver(this);
        CurrentUserState.getInstance(this.context.getApplicationContext()).addObserver(currentUserSmartObserver);
    }

    public void unregisterObservers(){
        loading.deleteObserver(this);
        CurrentUserState.getInstance(this.context.getApplicationContext()).deleteObserver(currentUserSmartObserver);
    }

    @Override
    public void onFinished(){
        Log.d(TAG, "onFinished()");
        loading.setData(false);
    }

    @Override
    public void onNeedCreateUser(CreateUserData createUserData) {
        loading.setData(false);
        presenter.needCreateUser(createUserData);
    }

    @Override
    public void onError(ErrorResponse errorResponse){
        onError(errorResponse.getType(), errorResponse.getMessage());
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials){
        // With no context, the credentials are dropped silently and no request is made.
        if((context != null)) {
            Log.d(TAG, "onCredentialsReceived: " + credentials.toString());
            // The presenter is told which provider is in use before the network request starts.
            presenter.credentialsReceived(provider.getProvider());
            new GetSession(credentials, provider, this, context.getApplicationContext()).execute(api);
            Log.d(TAG, "created new GetSession");
        }
    }

    @Override
    public void onCancelled(){
        loading.setData(false);
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        loading.setData(false);
        presenter.credentialsAuthenticationFailed(type, message);
        Log.d(TAG, "message: " + message);
    }

    @Override
    public void update(Boolean isLoading) {
        presenter.updateData(isLoading);
    }

    /**
     * Checks run only when validateCredentials is set; otherwise any input passes. Email is
     * checked first, so input where both fields are bad reports only the email error.
     */
    private boolean validateFormat(String email, String password) {
        if(validateCredentials){
            if(!AccountUtil.validateEmail(email)){
                presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE_EMAIL);
                return false;
            } else if(!password.matches("^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$")) {
                presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE_PASSWORD);
                return false;
            }
        }
        return true;
    }
}
