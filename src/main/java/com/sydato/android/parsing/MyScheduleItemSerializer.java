/*
 * Converts a MyScheduleItem to and from a JSON object whose keys are the public constants here.
 * The event id is read and written in every case. Every other field is read only when its key is
 * present and written only when its getter returns non-null, so an omitted field is simply not set
 * on the other side.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.android.MyScheduleItem;

import java.lang.reflect.Type;

public class MyScheduleItemSerializer implements JsonDeserializer<MyScheduleItem>, JsonSerializer<MyScheduleItem> {
    public static final String ID = "event_id";
    public static final String GUIDE_ID = "guide_id";
    public static final String PRIOR = "prior";
    public static final String EDITED = "edited";
    public static final String HIDDEN = "hidden";
    public static final String PRODUCT_IDENTIFIER = "product_identifier";
    public static final String STATUS = "status";

    @Override
    public MyScheduleItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        MyScheduleItem item = new MyScheduleItem();

        // received is reset to 0 on every read and never written by serialize, so it does not
        // survive a round trip.
        item.setReceived(0L);
        // event_id is required: a missing key makes get return null and getAsLong throw a
        // NullPointerException.
        item.setId(object.get(ID).getAsLong());
        // has is also true for an explicit JSON null, and the getAs calls throw on a JsonNull, so
        // a present key must carry a usable value.
        if (object.has(GUIDE_ID)) {
            item.setGuideId(object.get(GUIDE_ID).getAsInt());
        }
        if (object.has(PRIOR)) {
            item.setPrior(object.get(PRIOR).getAsLong());
        }
        if (object.has(EDITED)) {
            item.setEdited(object.get(EDITED).getAsLong());
        }
        if (object.has(HIDDEN)) {
            item.setHidden(object.get(HIDDEN).getAsBoolean());
        }
        if (object.has(PRODUCT_IDENTIFIER)) {
            item.setProductIdentifier(object.get(PRODUCT_IDENTIFIER).getAsString());
        }
        if (object.has(STATUS)) {
            item.setStatus(object.get(STATUS).getAsInt());
        }

        return item;
    }

    @Override
    public JsonElement serialize(MyScheduleItem src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();

        // The id is written unconditionally, matching the required read in deserialize.
        object.addProperty(ID, src.getId());

        if (src.getGuideId() != null) {
            object.addProperty(GUIDE_ID, src.getGuideId());
        }
        if (src.getPrior() != null) {
            object.addProperty(PRIOR, src.getPrior());
        }
        if (src.getEdited() != null) {
            object.addProperty(EDITED, src.getEdited());
        }
        if (src.getHidden() != null) {
            object.addProperty(HIDDEN, src.getHidden());
        }
        if (src.getProductIdentifier() != null) {
            object.addProperty(PRODUCT_IDENTIFIER, src.getProductIdentifier());
        }
        if (src.getStatus() != null) {
            object.addProperty(STATUS, src.getStatus());
        }

        return object;
    }
}
