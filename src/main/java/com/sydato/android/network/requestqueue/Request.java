package com.sydato.android.network.requestqueue;

/**
 * Work for the RequestQueue: execute runs on the worker thread, the callbacks on the callback
 * thread.
 */
public interface Request<T, E> {
    /**
     * Hands back data or an error. LinkAccountRequest catches every exception into the error.
     */
    Response<T, E> execute();

    void onPreExecute();

    void onSuccess(T data);

    void onError(E error);
}
