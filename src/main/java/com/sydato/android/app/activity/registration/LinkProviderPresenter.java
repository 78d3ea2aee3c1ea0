package com.sydato.android.app.activity.registration;

import com.sydato.android.R;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.ui.view.Provider;

/**
 * Links provider accounts while signing up: a linked provider's profile fills in the new
 * account, and the links are made once the account exists.
 */
public class LinkProviderPresenter {

    private final CredentialsView view;
    private final LinkProviderInteractor interactor;
    private ErrorResponse.ErrorDoesNotExistData.InitialData profileData;

    public LinkProviderPresenter(CredentialsView view) {
        this.view = view;
        this.interactor = new LinkProviderInteractor(view.getContext(), this);
        // Marks providers that were linked before. CredentialsView builds this presenter after the
        // rows so these marks land.
        for (String provider : interactor.getLinkedProviders()) {
            view.setProviderLinked(provider, true);
        }
    }

    public void onUserSelectProvider(Provider provider) {
        interactor.linkSelectedProvider(provider);
    }

    /**
     * Sends the waiting links for the account just created; false if there were none.
     */
    public boolean performLinkRequests() {
        // True means the outcome arrives later, through finishLinkingRequests.
        return interactor.performLinkProviderRequests();
    }

    public void saveState() {
        interactor.saveStateData();
    }

    /**
     * The names and avatar of the last provider linked, or null.
     */
    public ErrorResponse.ErrorDoesNotExistData.InitialData getProfileData() {
        return profileData;
    }

    public void updateData(Boolean loading) {
        view.setLoading(loading);
    }

    public void profileDataReceived(String firstName, String lastName, String avatarUrl) {
        // Each profile replaces the last one. The email is left null, so the server's address is
        // kept when merging.
        profileData = new ErrorResponse.ErrorDoesNotExistData.InitialData(firstName, lastName, null, avatarUrl);
    }

    public void linkCredentialsSuccessful(String provider) {
        view.setProviderLinked(provider, true);
    }

    public void linkFailedWithError(String provider, ErrorResponse.TYPE type, String message) {
        // The row is unmarked. ALREADY_EXISTS gets the conflict message, and any other type the
        // generic error.
        view.setProviderLinked(provider, false);
        view.showError(view.getResources().getString(type == ErrorResponse.TYPE.ALREADY_EXISTS
                ? R.string.ACCOUNT_LINK_CONFLICT : R.string.ERROR));
    }

    public void linkSuccessful(String provider) {
        view.setProviderLinked(provider, true);
    }

    public void finishLinkingRequests() {
        // Ends the activity with RESULT_OK through the view.
        view.onLinkingFinished();
    }
}
