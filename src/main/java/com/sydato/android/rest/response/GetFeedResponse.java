/*
 * Parses a feed with a hand-written Gson deserializer. getGson returns a static Gson that has an
 * instance of this class registered as the adapter for its own type. deserialize looks up each
 * card's card_type in a fixed table and hands the card to the context to be read as that class.
 * Several card types share one class, and join_the_fun is read as the plain FeedCard.
 */
package com.sydato.android.rest.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.feed.model.card.AdminPost;
import com.sydato.android.feed.model.card.CheckIn;
import com.sydato.android.feed.model.card.FeedCard;
import com.sydato.android.feed.model.card.LatestCheckIn;
import com.sydato.android.feed.model.card.Photos;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.feed.model.card.SessionCard;
import com.sydato.android.rest.model.CustomDeserializerModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A guide's feed, {"cards": [...]}: each card is read as the class its card_type names; cards of
 * other types are left out.
 */
public class GetFeedResponse implements CustomDeserializerModel<GetFeedResponse> {

    /**
     * Read-only after class loading: it maps each card_type string to the class that card is
     * parsed as.
     */
    public static final Map<String, Class<? extends FeedCard>> sFeedCardTypeMap;

    static {
        Map<String, Class<? extends FeedCard>> map = new HashMap<>();
        map.put("comment", Post.class);
        map.put("admin_post", AdminPost.class);
        map.put("join_the_fun", FeedCard.class);
        map.put("check_in", CheckIn.class);
        map.put("latest_check_in", LatestCheckIn.class);
        map.put("most_recent_photo", Photos.class);
        map.put("most_popular_photo", Photos.class);
        map.put("upcoming_session", SessionCard.class);
        map.put("most_popular_session", SessionCard.class);
        map.put("my_schedule", SessionCard.class);
        map.put("limited_space_session", SessionCard.class);
        sFeedCardTypeMap = Collections.unmodifiableMap(map);
    }

    /**
     * The instance registered here serves only as the adapter, and its own mCards stays null.
     */
    private static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(GetFeedResponse.class, new GetFeedResponse()).create();

    private List<FeedCard> mCards;

    public List<FeedCard> getCards() {
        return mCards;
    }

    @Override
    public Gson getGson() {
        return sGson;
    }

    @Override
    public GetFeedResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        GetFeedResponse response = new GetFeedResponse();
        // The list is created before cards is checked, so a missing or non-array cards key gives
        // an empty list, not null.
        response.mCards = new ArrayList<>();
        // Gson throws IllegalStateException here when the top-level JSON is not an object.
        JsonElement cards = json.getAsJsonObject().get("cards");
        if (cards != null && cards.isJsonArray()) {
            for (JsonElement card : cards.getAsJsonArray()) {
                // Cards that are not objects, or whose card_type is absent or not a primitive, are
                // skipped without error.
                JsonElement cardType = card.isJsonObject() ? ((JsonObject) card).get("card_type") : null;
                Class<? extends FeedCard> cardClass = cardType != null && cardType.isJsonPrimitive()
                        ? sFeedCardTypeMap.get(cardType.getAsString()) : null;
                if (cardClass != null) {
                    // Example: [{"card_type":"my_schedule"},{"card_type":"poll"}] yields one
                    // SessionCard, and the unknown poll card is dropped.
                    response.mCards.add((FeedCard) context.deserialize(card, cardClass));
                }
            }
        }
        return response;
    }
}
