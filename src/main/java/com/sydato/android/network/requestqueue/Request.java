package com.sydato.android.network.requestqueue;

/**
 * A unit of work for the RequestQueue: onPreExecute runs on the callback thread before execute
 * runs on a worker thread; its result comes back through onSuccess or onError on the callback
 * thread.
 */
public interface Request<D, E> {

    Response<D, E> execute();

    void onPreExecute();

    void onSuccess(D data);

    void onError(E error);
}
