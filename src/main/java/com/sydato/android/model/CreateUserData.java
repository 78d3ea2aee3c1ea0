package com.sydato.android.model;

import com.sydato.android.ui.view.Provider;

/**
 * What the create-user screen starts from: the provider and credentials the user signed in with
 * and what is known of the person so far.
 */
public interface CreateUserData {
    Credentials getCredentials();

    Provider getProvider();

    /**
     * May be null: CreateUserDataImpl leaves it null until setData runs.
     */
    ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData();
}
