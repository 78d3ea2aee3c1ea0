package com.sydato.android.rest.model;

import com.google.gson.Gson;
import com.google.gson.JsonSerializer;

/**
 * A model that writes itself; RestClient sends it with the Gson it gives.
 */
public interface CustomSerializerModel<T> extends JsonSerializer<T> {
    /**
     * The returned Gson must have this serializer registered for T for it to be used.
     */
    Gson getGson();
}
