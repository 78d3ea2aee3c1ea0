// Stand-in for Amazon Insights' InsightsCallback (com.amazon.insights, not on Maven Central).
package com.amazon.insights;

import com.amazon.insights.error.InsightsError;

public interface InsightsCallback<T> {

    void onComplete(T result);

    void onError(InsightsError error);
}
