package com.sydato.android.app.activity.registration;

import com.sydato.android.R;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AnalyticsTrackerUtil;

import de.greenrobot.event.EventBus;

/**
 * Connects CredentialsView to CredentialsInteractor: signs in with the typed email and password
 * or with a provider, sends a person without an account on to create one, and shows why a
 * sign-in failed.
 */
public class CredentialsPresenter {

    /**
     * Posted to leave the create-user screen without an account.
     */
    public static class BackEvent {
    }

    /**
     * Posted when new create-user data is waiting, so an open create-user screen reads it.
     */
    public static class NeedCreateUserEvent {
    }

    private final CredentialsView view;
    private final CredentialsInteractor interactor;

    /**
     * validateCredentials is true on the sign-up form, where the format is checked before sending.
     */
    public CredentialsPresenter(CredentialsView view, boolean validateCredentials) {
        this.view = view;
        this.interactor = new CredentialsInteractor(view.getContext(), this, validateCredentials);
    }

    /**
     * Observers are registered only between onViewLoad and onViewDestroy, which CredentialsView
     * ties to window attach and detach.
     */
    public void onViewLoad() {
        interactor.registerObservers();
    }

    public void onViewDestroy() {
        interactor.unregisterObservers();
    }

    public void onUserSubmit(String email, String password) {
        // Typed credentials always go under Provider.guidebook, never under a social provider.
        interactor.submitCredentials(Provider.guidebook(view.getContext()), email, password);
    }

    public void onUserSelectProvider(Provider provider) {
        interactor.requestProviderCredentials(provider);
    }

    /**
     * Sends the sign-in event queued when the screen was opened, with the provider signed in with.
     */
    public void credentialsSuccessful() {
        // The event is dequeued, so it is sent at most once. With no event queued or no current
        // provider, sign-in still completes without tracking.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
        Provider provider = interactor.getCurrentProvider();
        if (event != null && provider != null) {
            AnalyticsTrackerUtil.trackEvent(event.addProperty("service_provider", provider.getProvider()));
        }
        view.onSignedIn();
    }

    public void needCreateUser(CreateUserData createUserData) {
        view.openCreateUser(createUserData);
        // Posted after opening, so a create-user screen that is already open reloads the new data.
        EventBus.getDefault().post(new NeedCreateUserEvent());
    }

    public void credentialsReceived(String provider) {
        // Clears the error line; an empty text hides it.
        view.showError("");
    }

    public void credentialsAuthenticationFailed(ErrorResponse.TYPE type, String message) {
        int error;
        // Wrong credentials and empty fields get their own messages; any other type uses the
        // ErrorResponse's own string.
        if (type == ErrorResponse.TYPE.NOT_AUTHORIZED) {
            error = R.string.WRONG_EMAIL_OR_PASSWORD;
        } else if (type == ErrorResponse.TYPE.INVALID_INPUT) {
            error = R.string.ENTER_EMAIL_AND_PASSWORD;
        } else {
            error = new ErrorResponse(type, message).getStringId();
        }
        view.showError(view.getResources().getString(error));
    }

    public void credentialsFormatFailed(int errType) {
        // Any type other than the email one is reported as a password format error.
        view.showError(view.getResources().getString(errType == CredentialsInteractor.FORMAT_ERROR_TYPE_EMAIL
                ? R.string.BAD_EMAIL_FORMAT : R.string.BAD_PASSWORD_FORMAT));
    }

    public void updateData(Boolean loading) {
        view.setLoading(loading);
    }
}
