package com.sydato.android.messaging.event;

import com.sydato.android.feed.model.card.FeedCard;

/**
 * A change to the feed, posted by the cards and screens that make it and followed by the feed:
 * the card it concerns (null for JOIN_THE_FUN and SESSION_UPDATED) and what happened to it.
 */
public class FeedEvent {

    public enum EventType {
        CREATED,
        DELETED,
        UPDATED_POST,
        COPY,
        CHECKED_IN,
        CHECK_IN_ERROR,
        JOIN_THE_FUN,
        SESSION_UPDATED
    }

    /**
     * Null when built with the one-argument constructor, so subscribers must check it before use.
     */
    private final FeedCard mFeedItem;
    private final EventType mEventType;

    /**
     * For events that concern no single card, such as JOIN_THE_FUN.
     */
    public FeedEvent(EventType eventType) {
        this(null, eventType);
    }

    public FeedEvent(FeedCard feedItem, EventType eventType) {
        mFeedItem = feedItem;
        mEventType = eventType;
    }

    public FeedCard getFeedItem() {
        return mFeedItem;
    }

    public EventType getEventType() {
        return mEventType;
    }
}
