package com.sydato.android.feed.model.card;

/**
 * Card asking the user to check in to the guide; it carries only the base card fields.
 */
public class CheckIn extends FeedCard {
}
