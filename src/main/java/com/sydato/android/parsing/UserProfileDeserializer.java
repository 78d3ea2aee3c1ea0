/*
 * Reads a user JSON object into a UserProfile, accepting both snake_case keys and older
 * alternates. For the legacy id and both names, the primary key is tried first, and the alternate
 * is read only when that gives null or an empty string. The two flags default to false, and an
 * optional app profile object fills four contact fields. The accounts array is turned element by
 * element into UserAccount objects through the Gson context.
 */
package com.sydato.android.parsing;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.sydato.android.app.activity.attendees.connection.UserProfile;
import com.sydato.android.rest.model.UserAccount;
import com.sydato.android.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserProfileDeserializer implements JsonDeserializer<UserProfile> {
    private static final String ID = "id";
    private static final String ID_LEGACY = "guideuser_userId";
    private static final String ID_LEGACY_ALTERNATE = "user_id";
    private static final String FIRST_NAME = "first_name";
    private static final String FIRST_NAME_LEGACY = "firstName";
    private static final String LAST_NAME = "last_name";
    private static final String LAST_NAME_LEGACY = "lastName";
    private static final String AVATAR_URL = "avatar";
    private static final String COVER_URL = "cover";
    private static final String GENDER = "gender";
    private static final String APP_PROFILE = "app_profile";
    private static final String COMPANY = "company";
    private static final String POSITION = "position";
    private static final String CONTACT_EMAIL = "contact_email";
    private static final String WEBSITE = "website";
    private static final String ACCOUNTS = "accounts";
    private static final String IS_STAFF = "is_staff";
    private static final String EMAIL = "email";
    private static final String VERIFIED = "verified";
    private static final String PHONE_NUMBER = "phone_number";

    @Override
    public UserProfile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject userJson = json.getAsJsonObject();
        UserProfile user = new UserProfile();

        // id has no fallback key, unlike the legacy id and the names below.
        user.id = JsonUtil.getAsString(userJson, ID);

        user.idLegacy = JsonUtil.getAsString(userJson, ID_LEGACY);
        // TextUtils.isEmpty treats null and "" alike, so an empty primary value also falls back to
        // user_id, just as a missing one does.
        if (TextUtils.isEmpty(user.idLegacy)) {
            user.idLegacy = JsonUtil.getAsString(userJson, ID_LEGACY_ALTERNATE);
        }

        user.firstName = JsonUtil.getAsString(userJson, FIRST_NAME);
        if (TextUtils.isEmpty(user.firstName)) {
            user.firstName = JsonUtil.getAsString(userJson, FIRST_NAME_LEGACY);
        }

        user.lastName = JsonUtil.getAsString(userJson, LAST_NAME);
        if (TextUtils.isEmpty(user.lastName)) {
            user.lastName = JsonUtil.getAsString(userJson, LAST_NAME_LEGACY);
        }

        user.avatar = JsonUtil.getAsString(userJson, AVATAR_URL);
        user.cover = JsonUtil.getAsString(userJson, COVER_URL);
        user.gender = JsonUtil.getAsString(userJson, GENDER);
        // The last argument is the default JsonUtil uses; both is_staff and verified pass false.
        user.isStaff = JsonUtil.getAsBoolean(userJson, IS_STAFF, false);
        user.email = JsonUtil.getAsString(userJson, EMAIL);
        user.verified = JsonUtil.getAsBoolean(userJson, VERIFIED, false);
        user.phoneNumber = JsonUtil.getAsString(userJson, PHONE_NUMBER);

        JsonElement appProfile = userJson.get(APP_PROFILE);
        // An absent key or an explicit null leaves the four contact fields unset, and any other
        // non-object value makes getAsJsonObject throw.
        if (appProfile != null && !appProfile.isJsonNull()) {
            JsonObject profile = appProfile.getAsJsonObject();
            user.company = JsonUtil.getAsString(profile, COMPANY);
            user.position = JsonUtil.getAsString(profile, POSITION);
            user.contactEmail = JsonUtil.getAsString(profile, CONTACT_EMAIL);
            user.website = JsonUtil.getAsString(profile, WEBSITE);
        }

        // A missing or JSON-null "accounts" gives no array, and any other non-array value throws.
        JsonElement accountsElement = userJson.get(ACCOUNTS);
        JsonArray accounts = accountsElement == null || accountsElement.isJsonNull()
                ? null : accountsElement.getAsJsonArray();
        user.accounts = parseAccounts(accounts, context);

        return user;
    }

    private static List<UserAccount> parseAccounts(JsonArray json, JsonDeserializationContext context) {
        // The result is always a new list, so a missing or null accounts value gives an empty list
        // rather than null.
        List<UserAccount> accounts = new ArrayList<>();
        if (json != null && !json.isJsonNull()) {
            for (JsonElement accountElement : json) {
                // Only JsonSyntaxException is caught per element; that entry is logged and
                // skipped, so an array of good, bad, good entries yields two accounts. Any other
                // exception propagates and aborts the whole profile.
                try {
                    UserAccount account = context.deserialize(accountElement, UserAccount.class);
                    accounts.add(account);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return accounts;
    }
}
