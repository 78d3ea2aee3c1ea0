// Stand-in for Amazon Insights' InsightsHandler (com.amazon.insights, not on Maven Central): hands
// its answer to the callback later, on the main thread, as the service answers asynchronously.
package com.amazon.insights;

import android.os.Handler;
import android.os.Looper;

public class InsightsHandler<T> {

    private final T result;

    InsightsHandler(T result) {
        this.result = result;
    }

    public void setCallback(final InsightsCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(result);
            }
        });
    }
}
