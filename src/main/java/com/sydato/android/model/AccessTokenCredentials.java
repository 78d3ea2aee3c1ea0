package com.sydato.android.model;

/**
 * A provider account signed in through OAuth 2 (an access token), with the email the user gave.
 */
public class AccessTokenCredentials extends Credentials {
    private final String accessToken;
    private final String email;

    public AccessTokenCredentials(String accessToken, String email) {
        this.accessToken = accessToken;
        this.email = email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toQuery() {
        // A null email drops the email pair, leaving only access_token in the query.
        return query("access_token", accessToken, "email", email);
    }
}
