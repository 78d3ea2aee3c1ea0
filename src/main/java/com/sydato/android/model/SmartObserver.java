package com.sydato.android.model;

/**
 * Receives each value set on a SmartObservable it is added to, and the current value when added.
 */
public interface SmartObserver<T> {
    /**
     * Called on the thread that set the value or added the observer. The value may be null.
     */
    void update(T data);
}
