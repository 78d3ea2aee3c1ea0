package com.sydato.android.network.requestqueue;

/**
 * How a request ended: with data or with an error.
 */
public class Response<T, E> {
    private final T data;
    private final E error;

    /**
     * Built only through success and error. success(null) gives a response with neither data nor
     * error, so both hasData() and hasError() are false.
     */
    private Response(T data, E error) {
        this.data = data;
        this.error = error;
    }

    public static <T, E> Response<T, E> success(T data) {
        return new Response<>(data, null);
    }

    public static <T, E> Response<T, E> error(E error) {
        return new Response<>(null, error);
    }

    public boolean hasData() {
        return data != null;
    }

    public T getData() {
        return data;
    }

    /**
     * The app's requests all end in data or an error; none asks to be run again.
     */
    public boolean shouldRetry() {
        return false;
    }

    public boolean hasError() {
        return error != null;
    }

    public E getError() {
        return error;
    }
}
