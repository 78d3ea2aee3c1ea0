package com.sydato.android.network;

/**
 * One call of the account API, run by ApiRequestAsync on a background thread.
 */
public abstract class ApiRequest<T> {

    /**
     * Runs on a background thread. A RetrofitError thrown here reaches the caller as onError.
     */
    protected abstract T executeRequest(AccountApi api);
}
