/*
 * Builds a flat JSON object of string properties from a map.
 */
package com.sydato.android.rest.util;

import com.google.gson.JsonObject;

import java.util.Map;

public class RestUtil {

    public static JsonObject jsonObjectFromMap(Map<String, String> map) {
        JsonObject object = new JsonObject();
        // Keys come in the map's iteration order, and a null value becomes JSON null.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            object.addProperty(entry.getKey(), entry.getValue());
        }
        return object;
    }
}
