package com.sydato.android.network;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Background work with a result: queue() runs onPreExecute on the calling thread, execute() on a
 * background thread, then onPostExecute on the main thread, where getResult() gives what execute
 * returned. A task runs once.
 */
public abstract class Task<T> {

    /**
     * Thrown by execute to stop the work; the result is then null.
     */
    public static class Cancelled extends Exception {
    }

    private T result;

    protected abstract T execute() throws Cancelled;

    protected void onPreExecute() {
    }

    protected void onPostExecute() {
    }

    public T getResult() {
        return result;
    }

    public void queue() {
        // The pool runs tasks side by side, in no set order.
        queueOn(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * As queue(), but the work runs after that of the tasks queued before it this way, one at a
     * time.
     */
    public void queueSerial() {
        queueOn(AsyncTask.SERIAL_EXECUTOR);
    }

    private void queueOn(Executor executor) {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected void onPreExecute() {
                Task.this.onPreExecute();
            }

            @Override
            protected T doInBackground(Void... params) {
                try {
                    // Cancelled makes the result null, but onPostExecute still runs.
                    return Task.this.execute();
                } catch (Cancelled cancelled) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T value) {
                // Set only on the main thread just before onPostExecute, so getResult() is null
                // until then.
                result = value;
                Task.this.onPostExecute();
            }
        }.executeOnExecutor(executor);
    }
}
