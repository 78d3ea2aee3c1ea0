/*
 * Holds an email and a password and turns them into the query-string pairs that Credentials.query
 * builds.
 */
package com.sydato.android.model;

/**
 * The app's own account: an email address and a password.
 */
public class GuidebookCredentials extends Credentials {
    private final String email;
    private final String password;

    public GuidebookCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toQuery() {
        // Email comes before password, and a null value drops its pair: a null password gives just
        // "email=...".
        return query("email", email, "password", password);
    }
}
