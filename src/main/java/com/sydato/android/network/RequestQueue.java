package com.sydato.android.network;

/**
 * The app's one queue of account requests (linking, unlinking).
 */
public class RequestQueue extends com.sydato.android.network.requestqueue.RequestQueue {

    private static RequestQueue instance;

    /**
     * Synchronized, so two threads can never create two queues.
     */
    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }
}
