/*
 * Builds the sign-in Data from its JSON object. It takes the gbst string, deserializes the nested
 * user object as a UserProfile through the Gson context, and converts that profile with
 * CurrentUserFactory. Both values are set on a new Data.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.CurrentUser;
import com.sydato.android.app.activity.attendees.connection.UserProfile;
import com.sydato.android.factory.CurrentUserFactory;
import com.sydato.android.model.UserSignInResponse;

import java.lang.reflect.Type;

/**
 * Sign in returns a "user" container inside data.
 */
public class UserSignInResponseDataDeserializer implements JsonDeserializer<UserSignInResponse.Data> {

    private static final String GBST = "gbst";
    private static final String USER = "user";

    @Override
    public UserSignInResponse.Data deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject data = json.getAsJsonObject();
        // getAsJsonObject(USER) casts the member directly: a missing user gives null, which is
        // then passed to the context, and a non-object value throws ClassCastException.
        JsonObject user = data.getAsJsonObject(USER);
        UserSignInResponse.Data signInData = new UserSignInResponse.Data();

        // gbst is required: a missing key makes get return null and getAsString throw a
        // NullPointerException, and because gbst is read first, that failure happens before the
        // user is deserialized.
        String gbst = data.get(GBST).getAsString();
        UserProfile profile = context.deserialize(user, UserProfile.class);
        CurrentUser currentUser = CurrentUserFactory.createUser(profile);

        signInData.setGbst(gbst);
        signInData.setUser(currentUser);

        return signInData;
    }
}
