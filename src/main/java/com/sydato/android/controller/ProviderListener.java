package com.sydato.android.controller;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.ui.view.Provider;

/**
 * Hears how asking a provider for the user's credentials ended.
 */
public interface ProviderListener {
    /**
     * The provider comes back with its credentials, so one listener can hear from several
     * providers.
     */
    void onCredentialsReceived(Provider provider, Credentials credentials);

    void onCancelled();

    /**
     * The kind of failure and a text about it.
     */
    void onError(ErrorResponse.TYPE type, String message);
}
