/*
 * Links third-party provider accounts during signup in two phases. First, selecting a provider
 * asks it for credentials; the credentials are turned into a queued link request and also used to
 * fetch profile data that prefills the presenter. Later, performLinkProviderRequests submits every
 * queued request to the shared RequestQueue, and each Request removes itself from the manager when
 * done. The manager is posted as a sticky EventBus event by saveStateData and taken back when the
 * next instance starts, so queued links outlive the interactor. A loading observable relays the
 * busy state to the presenter.
 */
package com.sydato.android.app.activity.registration;

import android.content.Context;

import com.sydato.android.controller.ProviderListener;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.model.SmartObservable;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.LinkAccountRequest;
import com.sydato.android.network.LinkedAccountsApi;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AnalyticsTrackerUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LinkProviderInteractor implements ProviderProfileRequest.ProviderProfileListener, ProviderListener, SmartObserver<Boolean> {
    private final LinkedAccountsApi api;
    private final ProviderAccountsPersistence persistence;
    private final RequestQueue queue;
    private final Context context;
    private final LinkProviderPresenter presenter;
    private LinkRequestsManager linkRequestsManager;

    /**
     * Providers waiting for credentials, keyed by provider name. Insertion order matters: cancel
     * and error callbacks do not say which provider they belong to, so the oldest entry is the one
     * removed.
     */
    private Map<String, Provider> providers = new LinkedHashMap<>();

    private final SmartObservable<Boolean> loading = new SmartObservable<Boolean>(){{ this.setData(false); }};

    public LinkProviderInteractor(Context context, LinkProviderPresenter presenter){
        this.context = context.getApplicationContext();

        this.queue = RequestQueue.getInstance();
        this.presenter = presenter;
        this.api = new LinkedAccountsApi(context.getApplicationContext());
        this.persistence = new ProviderAccountsPersistence(context.getApplicationContext());

        // The manager is restored before the loading observer is attached, so Requests from an
        // earlier instance report into this one.
        initializeLinkRequestManager();
        loading.addObserver(this);
    }

    public void linkSelectedProvider(Provider provider){
        loading.setData(true);
        providers.put(provider.getProvider(), provider);
        provider.getCredentials(this);
    }

    /**
     * Submits every queued request and returns whether there were any, so the caller can tell when
     * there is nothing to wait for.
     */
    public boolean performLinkProviderRequests(){
        return linkRequestsManager.processLinkRequests();
    }

    public void saveStateData(){ EventBus.getDefault().postSticky(linkRequestsManager); }

    /**
     * Names of providers whose link requests are still queued, read from the manager's map keys.
     */
    public Set<String> getLinkedProviders(){ return linkRequestsManager.getProviders(); }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials){
        // Credentials from a provider that is not waiting are ignored. A second request for the
        // same provider name replaces the first in the manager.
        if(providers.containsKey(provider.getProvider())) {
            providers.remove(provider.getProvider());
            Request request = new Request(provider.getProvider(), credentials);
            linkRequestsManager.add(provider.getProvider(), request);

            new ProviderProfileRequest(
                    credentials,
                    provider,
                    context,
                    LinkProviderInteractor.this).execute();
        }
    }

    @Override
    public void onCancelled() {
        loading.setData(false);

        // Removes the oldest waiting provider: with A then B waiting, a cancel drops A. An empty
        // map changes nothing beyond the loading flag.
        if(providers != null && !providers.isEmpty()) {
            String cancelledProviderKey = providers.entrySet().iterator().next().getKey();
            providers.remove(cancelledProviderKey);
        }
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        loading.setData(false);

        // Uses the same oldest-first choice as onCancelled and reports that provider's name with
        // the error; with nothing waiting, the presenter is not told.
        if(providers != null && !providers.isEmpty()) {
            String errorProviderKey = providers.entrySet().iterator().next().getKey();
            providers.remove(errorProviderKey);
            presenter.linkFailedWithError(errorProviderKey, type, message);
        }
    }

    @Override
    public void update(Boolean isLoading) {
        presenter.updateData(isLoading);
    }

    @Override
    public void onAccountExists(Provider provider) {
        loading.setData(false);
        linkRequestsManager.remove(provider.getProvider());
        presenter.linkFailedWithError(provider.getProvider(), ErrorResponse.TYPE.ALREADY_EXISTS, "");
    }

    @Override
    public void onProfileDataReceived(Provider provider, ErrorResponse.ErrorDoesNotExistData.InitialData data) {
        loading.setData(false);

        // Null profile data only ends loading; the presenter is not told that the credentials were
        // linked.
        if (data != null){
            presenter.profileDataReceived(data.getFirstName(), data.getLastName(), data.getAvatarUrl());
            presenter.linkCredentialsSuccessful(provider.getProvider());
        }
    }

    /**
     * Records an analytics event tagged with the signup context and the linked provider's name.
     */
    private void trackLinking(String provider){
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("ThirdPartyAccountLinked")
                .addProperty("context", "signup")
                .addProperty("service_provider", provider)
                .build());
    }

    private void initializeLinkRequestManager(){
        // Reuses a manager left as a sticky event if there is one; removing it means a later
        // instance will not pick it up again. Otherwise a new one is created.
        if((linkRequestsManager = EventBus.getDefault().removeStickyEvent(LinkRequestsManager.class)) == null){
            linkRequestsManager = new LinkRequestsManager();
        }
        // The owner is always reset to this instance, so Requests created by an earlier interactor
        // update this loading state and presenter.
        linkRequestsManager.owner = this;
    }

    /**
     * Pending link requests keyed by provider name. Callbacks go through owner rather than the
     * enclosing instance, because a restored manager can outlive the interactor that created it.
     */
    private class LinkRequestsManager {
        private final Map<String, LinkAccountRequest> linkRequests = new HashMap<>();
        private LinkProviderInteractor owner = LinkProviderInteractor.this;

        public void add(String provider, LinkAccountRequest request){
            linkRequests.put(provider, request);
        }

        public void remove(String provider){
            linkRequests.remove(provider);
        }

        /**
         * Entries are not removed here; each one leaves the map only when its Request succeeds or
         * fails.
         */
        public boolean processLinkRequests(){
            for(Map.Entry<String, LinkAccountRequest> entry : linkRequests.entrySet()){
                queue.queue(entry.getValue());
            }

            return linkRequests.size() > 0;
        }

        /**
         * True once every queued request has finished, which triggers finishLinkingRequests.
         */
        private boolean isFinished(){
            return linkRequests.size() <= 0;
        }

        private Set<String> getProviders() {
            return linkRequests.keySet();
        }
    }

    /**
     * Keeps its own provider name because onError receives only a message, while onSuccess reads
     * the provider from the response.
     */
    private class Request extends LinkAccountRequest {
        private String requestProvider;

        private Request(String provider, Credentials credentials){
            super(provider, credentials, LinkProviderInteractor.this.api, LinkProviderInteractor.this.persistence);
            requestProvider = provider;
        }

        @Override
        public void onPreExecute(){
            linkRequestsManager.owner.loading.setData(true);
        }

        @Override
        public void onSuccess(LinkAccountResponse response){
            // The base class handling runs first; the provider is then taken from the response
            // data.
            super.onSuccess(response);

            final String provider = response.getData().getProvider();
            linkRequestsManager.remove(provider);
            linkRequestsManager.owner.loading.setData(false);
            linkRequestsManager.owner.presenter.linkSuccessful(provider);
            trackLinking(provider);

            // With two queued requests, the first success leaves one entry and nothing more
            // happens; the second empties the map and the presenter is told that linking is
            // finished.
            if(linkRequestsManager.isFinished()){ linkRequestsManager.owner.presenter.finishLinkingRequests(); }
        }

        @Override
        public void onError(String message){
            linkRequestsManager.owner.loading.setData(false);
            // The failed request is removed by the stored name, so it counts toward completion
            // like a success.
            linkRequestsManager.remove(requestProvider);

            linkRequestsManager.owner.presenter.linkFailedWithError(requestProvider, ErrorResponse.TYPE.UNKNOWN_ERROR, message);

            if(linkRequestsManager.isFinished()){ linkRequestsManager.owner.presenter.finishLinkingRequests(); }
        }
    }
}
