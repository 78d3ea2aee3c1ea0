package com.sydato.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one value and tells its observers of every change. An observer is handed the current
 * value as soon as it is added, so it never has to read it separately.
 */
public class SmartObservable<T> {

    private final List<SmartObserver<T>> observers = new ArrayList<>();
    private T data;

    public T getData() {
        return data;
    }

    /**
     * Observers are told even when the new value equals the old one.
     */
    public void setData(T data) {
        this.data = data;
        notifyObservers();
    }

    /**
     * Observers are told with a null value.
     */
    public void clearData() {
        this.data = null;
        notifyObservers();
    }

    public void addObserver(SmartObserver<T> observer) {
        // Adding the same observer twice keeps one entry, but it is handed the current value
        // again.
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
        // Called outside the lock, so an observer's update may add or remove observers.
        observer.update(data);
    }

    public void deleteObserver(SmartObserver<T> observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private void notifyObservers() {
        // A copy, so observers may add or remove themselves while being told.
        List<SmartObserver<T>> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        // Runs on the caller's thread. data is read for each observer, so an observer that sets a
        // new value makes later observers see that value.
        for (SmartObserver<T> observer : copy) {
            observer.update(data);
        }
    }
}
