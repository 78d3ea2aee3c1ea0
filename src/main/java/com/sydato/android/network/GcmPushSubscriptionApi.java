package com.sydato.android.network;

/**
 * The push subscription calls of the API; the app calls none of them yet.
 */
public interface GcmPushSubscriptionApi {
}
