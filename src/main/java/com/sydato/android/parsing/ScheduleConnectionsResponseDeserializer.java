/*
 * A Gson deserializer that walks the answer's "objects" array. It turns each element into an
 * EventLimitedSync through the context, so any adapter registered for that class is used, then
 * wraps the list in a ScheduleConnectionsResponse.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.model.ScheduleConnectionsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sessions from the list endpoint's "objects" array; a missing array gives an empty
 * list.
 */
public class ScheduleConnectionsResponseDeserializer implements JsonDeserializer<ScheduleConnectionsResponse> {
    @Override
    public ScheduleConnectionsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<EventLimitedSync> events = new ArrayList<>();
        JsonArray objects = json.getAsJsonObject().getAsJsonArray("objects");
        if (objects != null) {
            for (JsonElement object : objects) {
                // Elements keep the array's order; each goes through the same Gson context, so one
                // that cannot be read aborts the whole answer with its exception.
                events.add((EventLimitedSync) context.deserialize(object, EventLimitedSync.class));
            }
        }
        return new ScheduleConnectionsResponse(events);
    }
}
