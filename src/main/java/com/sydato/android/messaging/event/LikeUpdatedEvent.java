package com.sydato.android.messaging.event;

/**
 * Posted when the signed-in user has liked or unliked a post or photo.
 */
public class LikeUpdatedEvent {
}
