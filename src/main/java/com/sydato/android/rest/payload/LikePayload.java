/*
 * Wraps likes for sending: the shared Gson registers this class as its own serializer, so
 * converting a LikePayload emits {"objects": [...]} with each Like serialized by its default field
 * mapping minus its id.
 */
package com.sydato.android.rest.payload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.sydato.android.rest.model.CustomSerializerModel;
import com.sydato.android.rest.model.Like;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LikePayload implements CustomSerializerModel<LikePayload> {

    List<Like> mLikeObjects;

    /**
     * The registered adapter is a bare LikePayload; serialize reads only its src argument, never
     * this instance's list.
     */
    private static Gson sGson = new GsonBuilder().registerTypeAdapter(LikePayload.class, new LikePayload()).create();

    public LikePayload() {
        // do nothing
    }

    public LikePayload(long objectId, Like.ContentType contentType, boolean liked) {
        mLikeObjects = new ArrayList<>();

        mLikeObjects.add(new Like(objectId, contentType, liked));
    }

    
    @Override
    public Gson getGson() {
        return sGson;
    }

    @Override
    public JsonElement serialize(LikePayload src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray jsonArray = new JsonArray();
        // src must come from the three-argument constructor, which creates the list; e.g. (42,
        // PHOTO, true) yields one object with object_id 42, content_type_name photo, hidden false
        // and the edit time.
        for (Like likeObject : src.mLikeObjects) {
            JsonObject object = context.serialize(likeObject).getAsJsonObject();
            object.remove("id");
            jsonArray.add(object);
        }

        JsonObject output = new JsonObject();
        output.add("objects", jsonArray);

        return output;
    }
}
