package com.sydato.android.messaging.event;

/**
 * Posted when the signed-in user's likes have been read from the server into the like cache.
 */
public class LikeSyncCompleted {
}
