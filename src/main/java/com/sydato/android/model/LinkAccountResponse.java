package com.sydato.android.model;

import com.sydato.android.ProviderAccount;

/**
 * The answer to linking or unlinking a provider account: {"data": account}.
 */
public class LinkAccountResponse {
    /**
     * Filled by Gson from the "data" key; null when the answer lacks it.
     */
    private ProviderAccount data;

    public ProviderAccount getData() {
        return data;
    }
}
