/*
 * A Gson deserializer that unwraps the answer's envelope and keeps only the inner object, as a raw
 * JsonObject, leaving its fields unparsed for whoever reads GuideDetailsResponse.data.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Keeps a guide's details, the "data" object of the answer, for the screen that shows them.
 */
public class GuideDetailsResponseDeserializer implements JsonDeserializer<GuideDetailsResponseDeserializer.GuideDetailsResponse> {

    @Override
    public GuideDetailsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The top level must be an object; a missing "data" key gives a null data field rather
        // than an error.
        return new GuideDetailsResponse(json.getAsJsonObject().getAsJsonObject("data"));
    }

    public static class GuideDetailsResponse {
        public final JsonObject data;

        public GuideDetailsResponse(JsonObject data) {
            this.data = data;
        }
    }
}
