/*
 * Builds a SaveProfileResponse whose only populated field is a CurrentUser. The body is handed
 * back to the Gson context as a UserProfile, so whichever UserProfile adapter that Gson instance
 * has registered does the field mapping. CurrentUserFactory then turns that profile into the user
 * set on the response.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydato.android.CurrentUser;
import com.sydato.android.app.activity.attendees.connection.UserProfile;
import com.sydato.android.factory.CurrentUserFactory;
import com.sydato.android.model.SaveProfileResponse;

import java.lang.reflect.Type;

/**
 * Reads the whole response object as a user profile and wraps it in a {@link SaveProfileResponse}.
 */
public class SaveProfileResponseDeserializer implements JsonDeserializer<SaveProfileResponse> {
    @Override
    public SaveProfileResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject rejects anything but an object up front, though the value is kept as a
        // plain JsonElement for the context call.
        JsonElement jsonObject = json.getAsJsonObject();

        UserProfile profile = context.deserialize(jsonObject, UserProfile.class);
        CurrentUser currentUser = CurrentUserFactory.createUser(profile);

        SaveProfileResponse response = new SaveProfileResponse();
        response.setCurrentUser(currentUser);
        return response;
    }
}
