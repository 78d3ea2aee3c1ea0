package com.sydato.android.network;

import android.os.AsyncTask;

import com.sydato.android.model.ErrorResponse;

import support_retrofit.RetrofitError;

/**
 * Runs the request that getRequest gives against the API passed to execute, off the main thread,
 * and reports on the main thread: onStart before, then onSuccess with the answer or onError with
 * the parsed error (a network failure included), or onCancel if cancelled.
 */
public abstract class ApiRequestAsync<T> extends AsyncTask<AccountApi, Void, Object> {

    protected abstract ApiRequest<T> getRequest();

    protected abstract void onStart();

    protected abstract void onSuccess(T response);

    protected abstract void onError(ErrorResponse error);

    protected abstract void onCancel();

    @Override
    protected void onPreExecute() {
        onStart();
    }

    @Override
    protected Object doInBackground(AccountApi... apis) {
        try {
            // Only the first API passed to execute is used.
            return getRequest().executeRequest(apis[0]);
        } catch (RetrofitError error) {
            // Only RetrofitError is turned into an error. Other exceptions are not caught here.
            return ApiUtil.parseError(error);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        // An answer that is itself an ErrorResponse is also reported as an error. A null answer
        // goes to onSuccess.
        if (result instanceof ErrorResponse) {
            onError((ErrorResponse) result);
        } else {
            onSuccess((T) result);
        }
    }

    @Override
    protected void onCancelled(Object result) {
        onCancel();
    }
}
