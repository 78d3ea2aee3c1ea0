/*
 * A Gson deserializer that unwraps the answer's envelope and hands back the inner array as it is,
 * so each recommended guide stays raw JSON in RecommendGuidesResponse.data.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Keeps the recommended guides, the "data" array of the answer.
 */
public class RecommendGuidesResponseDeserializer implements JsonDeserializer<RecommendGuidesResponseDeserializer.RecommendGuidesResponse> {

    @Override
    public RecommendGuidesResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A missing "data" key gives null data; a "data" value that is not an array makes the cast
        // fail.
        return new RecommendGuidesResponse(json.getAsJsonObject().getAsJsonArray("data"));
    }

    public static class RecommendGuidesResponse {
        public final JsonArray data;

        public RecommendGuidesResponse(JsonArray data) {
            this.data = data;
        }
    }
}
