/*
 * Turns one attendee JSON object with short keys into an Attendee. Top-level keys fill the ids,
 * names, gender, status and image URLs, with gender converted through AccountUtil before it is
 * stored. A nested app profile object, when present and not JSON null, fills company, position,
 * contact email and website.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.JsonUtil;

import java.lang.reflect.Type;

public class AttendeeDeserializer implements JsonDeserializer<Attendee> {

    private static final String STATUS = "status";
    private static final String ID_LEGACY = "uid";
    private static final String FIRST_NAME = "f";
    private static final String LAST_NAME = "l";
    private static final String GENDER = "g";
    private static final String AVATAR_URL = "av";
    private static final String COVER_URL = "cover";
    private static final String APP_PROFILE = "ap";
    private static final String COMPANY = "company";
    private static final String POSITION = "position";
    private static final String CONTACT_EMAIL = "contact_email";
    private static final String WEBSITE = "website";
    private static final String ACCOUNTS = "accts";

    @Override
    public Attendee deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the element is not a JSON object.
        JsonObject object = json.getAsJsonObject();
        Attendee attendee = new Attendee();

        // Both the id and the legacy id come from the same "uid" key, so they always hold the same
        // value.
        attendee.setId(JsonUtil.getAsString(object, ID_LEGACY));
        attendee.setIdLegacy(JsonUtil.getAsString(object, ID_LEGACY));

        attendee.setFirstName(JsonUtil.getAsString(object, FIRST_NAME));

        attendee.setLastName(JsonUtil.getAsString(object, LAST_NAME));

        String gender = JsonUtil.getAsString(object, GENDER);
        // The stored gender is the output of convertGenderToOldAPI, not the raw string from the
        // JSON.
        String finalGender = AccountUtil.convertGenderToOldAPI(gender);
        attendee.setGender(finalGender);

        attendee.setStatus(JsonUtil.getAsString(object, STATUS));

        attendee.setAvatarUrl(JsonUtil.getAsString(object, AVATAR_URL));
        attendee.setCoverUrl(JsonUtil.getAsString(object, COVER_URL));

        // get returns null for an absent key and isJsonNull covers an explicit null; either way
        // the four profile fields are left unset, while any other non-object value makes
        // getAsJsonObject throw.
        JsonElement appProfile = object.get(APP_PROFILE);
        if (appProfile != null && !appProfile.isJsonNull()) {
            JsonObject profile = appProfile.getAsJsonObject();
            attendee.setCompany(JsonUtil.getAsString(profile, COMPANY));
            attendee.setPosition(JsonUtil.getAsString(profile, POSITION));
            attendee.setContactEmail(JsonUtil.getAsString(profile, CONTACT_EMAIL));
            attendee.setWebsite(JsonUtil.getAsString(profile, WEBSITE));
        }

        return attendee;
    }
}
