package com.sydato.android.model;

/**
 * A provider account signed in through OAuth 1 (token and secret), with the email the user gave.
 */
public class OAuth1Credentials extends Credentials {
    private final String token;
    private final String secret;
    private final String email;

    public OAuth1Credentials(String token, String secret, String email) {
        this.token = token;
        this.secret = secret;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public String toQuery() {
        // The email is sent alongside the token and secret. It has no getter, so this is the only
        // place it is read.
        return query("token", token, "secret", secret, "email", email);
    }
}
