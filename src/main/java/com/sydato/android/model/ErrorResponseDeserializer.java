/*
 * Gson hands each error body to deserialize, which reads the nested error object and then picks
 * the ErrorResponse subclass from its type and initial_data.
 */
package com.sydato.android.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Reads an API error body, {"error": {"type": "not_authorized", "message": "...",
 * "initial_data": {...}}}, into the ErrorResponse of its type. A does_not_exist error with
 * initial_data becomes an ErrorDoesNotExistData; an unknown type becomes an ErrorUnknown.
 */
public class ErrorResponseDeserializer implements JsonDeserializer<ErrorResponse> {

    @Override
    public ErrorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject error = json.getAsJsonObject().getAsJsonObject("error");
        // A body without an error object gives null rather than an ErrorResponse, so callers must
        // check for null.
        if (error == null) {
            return null;
        }
        String message = JsonUtil.getAsString(error, "message");
        ErrorResponse.TYPE type;
        try {
            // Upper-casing in Locale.US turns "not_authorized" into NOT_AUTHORIZED whatever the
            // device locale; any RuntimeException here, such as valueOf rejecting an unknown name,
            // gives an ErrorUnknown that keeps the message.
            type = ErrorResponse.TYPE.valueOf(JsonUtil.getAsString(error, "type").toUpperCase(Locale.US));
        } catch (RuntimeException e) {
            return new ErrorResponse.ErrorUnknown(message);
        }

        JsonElement initial = error.get("initial_data");
        // initial_data counts only for does_not_exist and only when it is a JSON object; in every
        // other case the plain ErrorResponse of the type is returned.
        if (type == ErrorResponse.TYPE.DOES_NOT_EXIST && initial != null && initial.isJsonObject()) {
            JsonObject data = initial.getAsJsonObject();
            return new ErrorResponse.ErrorDoesNotExistData(message, new ErrorResponse.ErrorDoesNotExistData.InitialData(
                    JsonUtil.getAsString(data, "first_name"), JsonUtil.getAsString(data, "last_name"),
                    JsonUtil.getAsString(data, "email"), JsonUtil.getAsString(data, "avatar")));
        }
        return new ErrorResponse(type, message);
    }
}
