package com.sydato.android.rest.payload;

/**
 * The body of AccountApi.changeCredentials; nothing in the app sends it yet.
 */
public class ChangeCredentialsPayload {
}
