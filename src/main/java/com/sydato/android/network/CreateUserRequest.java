/*
 * Gathers sign-up fields as multipart parts and sends them through AccountApi.createUser when
 * executeRequest runs, which ApiRequestAsync does off the main thread. Each setter wraps its value
 * in a typed part; a field whose setter was never called stays null.
 */
package com.sydato.android.network;

import com.sydato.android.model.UserSignInResponse;

import java.io.File;

import support_retrofit.mime.TypedFile;
import support_retrofit.mime.TypedString;

/**
 * Sign-up: the new user's profile and the credentials of the account they sign in with. Parts
 * that were not set are left out.
 */
public class CreateUserRequest extends ApiRequest<UserSignInResponse> {

    private TypedFile avatar;
    private TypedString firstName;
    private TypedString lastName;
    private TypedString gender;
    private TypedString provider;
    private TypedString bundleId;
    private TypedString credentials;

    /**
     * The file is labelled image/jpeg whatever format it really holds.
     */
    public void setAvatar(File avatar) {
        this.avatar = new TypedFile("image/jpeg", avatar);
    }

    public void setFirstName(String firstName) {
        this.firstName = new TypedString(firstName);
    }

    public void setLastName(String lastName) {
        this.lastName = new TypedString(lastName);
    }

    public void setGender(String gender) {
        this.gender = new TypedString(gender);
    }

    public void setProvider(String provider) {
        this.provider = new TypedString(provider);
    }

    public void setBundleId(String bundleId) {
        this.bundleId = new TypedString(bundleId);
    }

    public void setCredentials(String credentials) {
        this.credentials = new TypedString(credentials);
    }

    @Override
    protected UserSignInResponse executeRequest(AccountApi api) {
        // The second argument is always passed as null here, and every unset field goes through as
        // null.
        return api.createUser(avatar, null, firstName, lastName, gender, provider, bundleId, credentials);
    }
}
