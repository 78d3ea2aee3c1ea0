package com.sydato.android.network;

/**
 * What an API request gave: its answer, or nothing when it failed.
 */
public class ApiResponse<T> {
    private final T response;

    public ApiResponse(T response) {
        this.response = response;
    }

    /**
     * A request that succeeded with a null answer counts as failed.
     */
    public boolean successful() {
        return response != null;
    }

    public T getResponse() {
        return response;
    }
}
