/*
 * Maps one provider account JSON object onto a ProviderAccount, key by key, using snake_case keys
 * for the multi-word fields. Every value goes through JsonUtil, with the id read as a long and all
 * other fields as strings. No value is checked or combined.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.ProviderAccount;
import com.sydato.android.util.JsonUtil;

import java.lang.reflect.Type;

public class ProviderAccountDeserializer implements JsonDeserializer<ProviderAccount> {

    private static final String ID = "id";
    private static final String USER_ID = "user_id";
    private static final String UUID = "uuid";
    private static final String NAME = "name";
    private static final String PROVIDER = "provider";
    private static final String URL = "url";
    private static final String EMAIL = "email";
    private static final String SCREEN_NAME = "screen_name";
    private static final String PROFILE_PICTURE = "profile_picture";
    private static final String PROFILE_LINK = "profile_link";

    @Override
    public ProviderAccount deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the element is not a JSON object.
        JsonObject providerJson = json.getAsJsonObject();
        ProviderAccount account = new ProviderAccount();

        // id is the only field read as a number; user_id and uuid are kept as strings.
        account.setId(JsonUtil.getAsLong(providerJson, ID));
        account.setUserId(JsonUtil.getAsString(providerJson, USER_ID));
        account.setUuid(JsonUtil.getAsString(providerJson, UUID));
        account.setName(JsonUtil.getAsString(providerJson, NAME));
        account.setProvider(JsonUtil.getAsString(providerJson, PROVIDER));
        account.setUrl(JsonUtil.getAsString(providerJson, URL));
        account.setEmail(JsonUtil.getAsString(providerJson, EMAIL));
        account.setScreenName(JsonUtil.getAsString(providerJson, SCREEN_NAME));
        account.setProfilePicture(JsonUtil.getAsString(providerJson, PROFILE_PICTURE));
        account.setProfileLink(JsonUtil.getAsString(providerJson, PROFILE_LINK));

        return account;
    }
}
