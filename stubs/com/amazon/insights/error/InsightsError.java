// Stand-in for Amazon Insights' InsightsError (com.amazon.insights.error, not on Maven Central):
// the error handed to InsightsCallback.onError; the stand-in never fails, so none is made.
package com.amazon.insights.error;

public class InsightsError {
}
