package com.sydato.android.network.requestqueue;

/**
 * The outcome of a Request: its data, or its error.
 */
public class Response<D, E> {
    private final D data;
    private final E error;
    private final boolean retry;

    private Response(D data, E error, boolean retry) {
        this.data = data;
        this.error = error;
        this.retry = retry;
    }

    public static <D, E> Response<D, E> success(D data) {
        return new Response<>(data, null, false);
    }

    public static <D, E> Response<D, E> error(E error) {
        return new Response<>(null, error, false);
    }

    public boolean hasData() {
        return data != null;
    }

    public D getData() {
        return data;
    }

    public boolean shouldRetry() {
        return retry;
    }

    public boolean hasError() {
        return error != null;
    }

    public E getError() {
        return error;
    }
}
