package com.sydato.android.rest.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;

/**
 * A model that reads itself; RestClient parses answers with the Gson it gives.
 */
public interface CustomDeserializerModel<T> extends JsonDeserializer<T> {
    /**
     * The returned Gson must have this deserializer registered for T for it to be used.
     */
    Gson getGson();
}
