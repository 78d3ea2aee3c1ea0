/*
 * Each public getter goes through get, which folds an absent member and a JSON null into one null
 * case. A present element is then converted with Gson's getAs methods.
 */
package com.sydato.android.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads optional members of a JSON object: a missing or JSON-null member gives null (or the
 * default given).
 */
public class JsonUtil {

    public static String getAsString(JsonObject object, String name) {
        JsonElement element = get(object, name);
        return element != null ? element.getAsString() : null;
    }

    public static Long getAsLong(JsonObject object, String name) {
        JsonElement element = get(object, name);
        // Only absence and JSON null give null here. A present value Gson cannot read as a number,
        // such as "abc", throws from getAsLong.
        return element != null ? element.getAsLong() : null;
    }

    public static boolean getAsBoolean(JsonObject object, String name, boolean defaultValue) {
        JsonElement element = get(object, name);
        return element != null ? element.getAsBoolean() : defaultValue;
    }

    private static JsonElement get(JsonObject object, String name) {
        // object.get returns null for an absent member, while an explicit JSON null comes back as
        // a JsonNull element.
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element;
    }
}
