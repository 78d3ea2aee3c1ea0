/*
 * Collects optional profile fields through setters and sends them in one api.saveProfile call,
 * together with the user id and a GBST authorization header. The name, phone and gender setters
 * turn a null argument into an empty TypedString, so that part is still built. Any setter that is
 * never called leaves its field null when executeRequest runs.
 */
package com.sydato.android.network;

import com.sydato.android.app.activity.edit_settings.RequestBodyAppProfile;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.util.AccountUtil;

import java.io.File;

import support_retrofit.mime.TypedFile;
import support_retrofit.mime.TypedString;

public class SaveProfileRequest extends ApiRequest<SaveProfileResponse> {

    private static final String IMAGE_MIME_TYPE = "";
    private final String userId;
    private final String gbstHeader;
    private TypedFile avatar;
    private TypedString firstName;
    private TypedString lastName;
    private TypedString phoneNumber;
    private TypedString gender;
    private RequestBodyAppProfile appProfile;

    public void setAvatar(File avatar) {
        this.avatar = new TypedFile(IMAGE_MIME_TYPE, avatar);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName == null ? new TypedString("") : new TypedString(firstName);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName == null ? new TypedString("") : new TypedString(lastName);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber == null ? new TypedString("") : new TypedString(phoneNumber);
    }

    public void setGender(String gender) {
        // Gender is converted to the new API form first, and a null result from the converter is
        // treated like a null argument.
        String genderConverted = AccountUtil.convertGenderToNewAPI(gender);
        this.gender = genderConverted == null ? new TypedString("") : new TypedString(genderConverted);
    }

    public void setAppProfile(String profileId, String guideId, String uid, String token) {
        // Wraps the four identifiers into one request-body object, replacing any earlier one.
        this.appProfile = new RequestBodyAppProfile(profileId, guideId, uid, token);
    }

    public SaveProfileRequest(String userId, String gbst) {
        this.userId = userId;
        // The raw session data gets the "GBST " prefix here, so callers pass it without the scheme
        // word.
        this.gbstHeader = "GBST " + gbst;
    }

    @Override
    protected SaveProfileResponse executeRequest(AccountApi api) {
         // All eight values are handed over at once; fields whose setters were never called go
         // through as null.
         return api.saveProfile(userId, gbstHeader, avatar, firstName, lastName, phoneNumber, gender, appProfile);
    }
}
