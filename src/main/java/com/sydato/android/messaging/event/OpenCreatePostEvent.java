package com.sydato.android.messaging.event;

/**
 * Posted to open the screen for writing a new post.
 */
public class OpenCreatePostEvent {
}
