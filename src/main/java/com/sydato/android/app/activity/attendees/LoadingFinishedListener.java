package com.sydato.android.app.activity.attendees;

import java.util.List;

/**
 * Told when a list adapter has finished loading, with the users of its rows in order.
 */
public interface LoadingFinishedListener<T> {
    void onFinished(List<T> list);
}
