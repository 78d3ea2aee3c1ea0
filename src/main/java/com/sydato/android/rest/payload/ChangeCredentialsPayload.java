package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * The body of AccountApi.changeCredentials: the account's current password and the one to take
 * its place.
 */
public class ChangeCredentialsPayload {
    @SerializedName("password")
    private final String password;
    @SerializedName("new_password")
    private final String newPassword;

    /**
     * Gson leaves out null fields by default, so a null password is not sent at all.
     */
    public ChangeCredentialsPayload(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }
}
